/*
 * Drives MainActivity's home fragment FirstMain_1, and the push lookup in FirstMain_1 and
 * FirstMain, under Robolectric against the server that StandIn starts. Each test begins with
 * external storage mounted and every list in LISTS already downloaded into the file cache, so
 * screens that read a list right after requesting it find it. Tests that reroute the server or
 * drop a cached list restore both in finally blocks, because the server and the cache outlive a
 * single test. The static helpers are shared with ListsTest. waitUntil drains the main looper
 * between polls so worker results reach the views, and nextStarted and noneStarted read and clear
 * the queue of started activities.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garvavia.cn.adapter.TuiJianAdapter;
import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.service.DownloadXmlTOLocal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The home screen (FirstMain_1) in MainActivity, and the push lookup of FirstMain_1 and FirstMain. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Paths relative to PublishIdel.getBase of every list that setUp caches. Tests in both classes
	 * expect all of them in the cache before a screen starts.
	 */
	static final String[] LISTS = { "manualXml/main.xml", "xml/301/huandeng.xml", "xml/302/tuijian_1.xml",
			"xml/302/tuijian_2.xml", "xml/302/tuijian_3.xml", "xml/303/zixun.xml", "xml/304/zhuanti.xml", "xml/305/tuji.xml",
			"xml/200/anqing_1.xml", "xml/200/anqing_2.xml", "xml/200/anqing_3.xml", "xml/100/menhu.xml",
			"xml/201/huangmei_1.xml" };

	/**
	 * The server is shared by every test in the class, which is why tests that change a route put
	 * it back in finally.
	 */
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/**
	 * External storage stays where PublishIdel.getDir (a constant) points, as on a device, and holds
	 * the lists as a first run leaves them.
	 */
	@Before
	public void setUp() throws Exception {
		// Without a mounted state, getExternalStorageDirectory would not be where the tests look
		// for cached pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two levels above PublishIdel.getDir, so the AnQing/Cache paths the tests check under
		// external storage and the app's own directory refer to the same tree.
		ShadowEnvironment.setExternalStorageDirectory(new File(PublishIdel.getDir).getParentFile().getParentFile().toPath());
		// All thirteen lists are cached before each test, so every screen starts from a first-run
		// state.
		cache(LISTS);
	}

	/**
	 * Downloads lists through DownloadXmlTOLocal, each again (five times at most) until it is ready:
	 * the screens read a list from the cache right after starting its download.
	 */
	static void cache(String... paths) {
		// Each path gets up to five download attempts and stops at the first result of 1. A route
		// left answering not-found would fail the assert, which names the path.
		for (String path : paths) {
			int ready = 0;
			for (int i = 0; i < 5 && ready != 1; i++) {
				ready = DownloadXmlTOLocal.downloadXml(PublishIdel.getBase + path);
			}
			assertEquals(path, 1, ready);
		}
	}

	/** Takes a list out of the cache, as before its first download. */
	static void uncache(String path) {
		// Builds the cache name from PublishIdel.getDir, the hashCode of the full address, and
		// .xml. The result of delete is ignored, so removing a list that is not cached does
		// nothing.
		new File(PublishIdel.getDir + (PublishIdel.getBase + path).hashCode() + ".xml").delete();
	}

	/** The text of a data file as the stand-in serves it. */
	static String served(String path) throws IOException {
		// Reads the file under StandIn.data()/files, so a test can rewrite its text and serve the
		// changed copy through a route.
		return new String(Files.readAllBytes(new File(StandIn.data(), "files/" + path).toPath()), "UTF-8");
	}

	/**
	 * Polls at most 100 times, 100 ms apart, for about ten seconds. Each round first runs what is
	 * queued on the main looper, since worker results reach the views only through it. Fails the
	 * test if done never holds.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail();
	}

	/** Waits until the view shows a downloaded picture (the stand-in's are 24 or 16 pixels wide). */
	static void waitForPicture(final ImageView view, final int width) throws InterruptedException {
		// The width check separates a downloaded bitmap from a placeholder set before the load
		// finishes.
		waitUntil(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
	}

	/**
	 * Pops the intent of the next started activity, or null when the queue is empty.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Empties the queue so the next nextStarted sees only what the step under test starts.
	 */
	static void noneStarted() {
		while (nextStarted() != null) {
		}
	}

	/**
	 * The JSTWO extra is null unless a push test passes one. The method returns only once the home
	 * list exists, because that list is built after a worker thread reads the lists.
	 */
	static MainActivity main(String jstwo) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("JSTWO", jstwo)).setup().get();
		waitUntil(() -> homeShown(main));
		return main;
	}

	/** FirstMain as the portal tab embeds it. */
	static FirstMain portal(MainActivity main) {
		// Takes the intent from the portal tab spec and sets MainActivity as the parent before
		// setup, as the tab host would.
		Intent intent = shadowOf(shadowOf((TabHost) main.findViewById(android.R.id.tabhost)).getSpecByTag("portal"))
				.getContentAsIntent();
		ActivityController<FirstMain> portal = Robolectric.buildActivity(FirstMain.class, intent);
		shadowOf(portal.get()).setParent(main);
		return portal.setup().get();
	}

	/**
	 * The push tests store content and news_id in the message preferences before MainActivity
	 * starts with JSTWO set.
	 */
	static void message(String content, String newsId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("message", Context.MODE_PRIVATE).edit()
				.putString("content", content).putString("news_id", newsId).commit();
	}

	/** A pull down from the top of an XListView. */
	static void pullDown(ListView list) {
		// All events share one time stamp. The finger goes down at y 10, makes seven moves from 60
		// to 360 in steps of 50, and lifts at 400, travelling 390 pixels at once.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 400; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The XListView's own footer, last of the list; a tap loads more. */
	static View footer(ListView list) {
		// The footer sits at the last adapter position. getView returns a view for it, and
		// clicking that view asks for the next page.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The home fragment builds its list once its lists are read on a worker thread. */
	static boolean homeShown(MainActivity main) {
		return homeList(main) != null;
	}

	static ListView homeList(MainActivity main) {
		FirstMain_1 home = (FirstMain_1) main.getSupportFragmentManager().findFragmentById(R.id.fl_home);
		// getChildAt returns null until the list has been added to ll_firstmain, and homeShown
		// uses that null as the sign the home is not built yet.
		return (ListView) ((ViewGroup) home.getView().findViewById(R.id.ll_firstmain)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void homeShowsGalleryAndRecommendationsRefreshesAndLoadsMore() throws Exception {
		// Position 1 of the wrapped list, the first after the XListView's own header, holds the
		// gallery head.
		ListView list = homeList(main(null));
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();

		// gallery head: the first seven 301 items, seven dots, the caption and number of the selected one
		View head = rows.getView(1, null, list);
		Gallery gallery = (Gallery) head.findViewById(R.id.banner_gallery);
		// Item 7 maps back to 301001, the first of the seven slides, so positions beyond the slide
		// count wrap around.
		assertEquals("301001", ((ContentBean) gallery.getAdapter().getItem(7)).getId());
		assertEquals(7, ((LinearLayout) head.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
		assertEquals("7", ((TextView) head.findViewById(R.id.tv_total_num)).getText().toString());
		// Selecting position 2 shows the third slide. Its number counts from 1, so it reads 3.
		gallery.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("天柱山景区端午小长假接待游客创新高", ((TextView) head.findViewById(R.id.ll_focus_title)).getText().toString());
		assertEquals("3", ((TextView) head.findViewById(R.id.tv_num)).getText().toString());
		// the slide's picture comes through the image loader, which keeps it in its file cache
		waitForPicture((ImageView) gallery.getAdapter().getView(2, null, gallery)
				.findViewById(R.id.main_home_gallery_item_img), 24);
		// The file cache names a picture by the hashCode of its full address, with no extension,
		// under AnQing/Cache.
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"AnQing/Cache/" + (PublishIdel.getBase + "upload/2014/06/301003.png").hashCode()).exists());

		// recommendations: the 302 items with a 305 picture set every fifth row
		assertEquals(20, rows.getWrappedAdapter().getCount());
		assertEquals("302001", ((ContentBean) rows.getWrappedAdapter().getItem(0)).getId());
		assertEquals("305001", ((ContentBean) rows.getWrappedAdapter().getItem(4)).getId());

		// a tap opens the news detail with the ads
		noneStarted();
		// Position 2 counts the XListView header and the gallery head, so it opens wrapped row 0,
		// item 302001.
		list.performItemClick(null, 2, 0);
		Intent detail = nextStarted();
		assertEquals(ShowDetialActivityforNews.class.getName(), detail.getComponent().getClassName());
		assertEquals("302001", ((ContentBean) detail.getSerializableExtra("SHOWBEAN")).getId());
		assertEquals(1, ((List<Object>) detail.getSerializableExtra("guanggao_biao")).size());

		// load more: the 302 node's second address adds its two items
		footer(list).performClick();
		waitUntil(() -> "加载成功".equals(ShadowToast.getTextOfLatestToast()));
		TuiJianAdapter more = (TuiJianAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(22, more.getCount());
		assertEquals("302018", ((ContentBean) more.getItem(21)).getId());
		// the third address adds its one item; past the last address nothing is added again
		footer(list).performClick();
		waitUntil(() -> more.getCount() == 23);
		ShadowToast.reset();
		footer(list).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(23, more.getCount());

		// a pull shows the server's first page as it is now, a row without pic_url shows no picture,
		// and load more goes through the pages again
		String page1 = served("xml/302/tuijian_1.xml");
		StandIn.route("/xml/302/tuijian_1.xml", r -> StandIn.Reply.xml(page1.replace("市政府召开常务会议部署防汛抗旱工作", "市政府召开防汛抗旱调度会")
				.replace("<pic_url>\nupload/2014/06/302002.png</pic_url>", "")));
		// Scrolls back to the top and lets the list settle for 100 ms, so the pull starts at the
		// list head.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			pullDown(list);
			waitUntil(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restoring the file route in finally keeps later tests on the normal first page even
			// if the refresh wait fails.
			StandIn.route("/xml/302/tuijian_1.xml", r -> StandIn.file(r.path()));
		}
		TuiJianAdapter fresh = (TuiJianAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A refresh starts over at the first page: 20 rows, not the 23 loaded before.
		assertEquals(20, fresh.getCount());
		View first = fresh.getView(0, null, list);
		assertEquals("市政府召开防汛抗旱调度会", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		waitForPicture((ImageView) first.findViewById(R.id.iv_image), 24);
		// Row 1 is 302002, whose pic_url was removed, so its image view stays without a drawable.
		assertNull(((ImageView) fresh.getView(1, null, list).findViewById(R.id.iv_image)).getDrawable());
		// Load more starts again at the second page: 20 plus 2 gives 22.
		footer(list).performClick();
		waitUntil(() -> fresh.getCount() == 22);
	}

	/**
	 * Counts only the wrapped rows, leaving out the XListView header, the gallery head and the
	 * footer.
	 */
	private static int rows(MainActivity main) {
		return ((HeaderViewListAdapter) homeList(main).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void homeListsAreFetchedOffTheMainThread() throws Exception {
		// Uncaching tuijian_1 forces the home to download it. setup returns while requests under
		// /xml/302/ are held at the gate, which shows the download is not made on the main thread.
		// After opening, the gate must not have waited out.
		uncache("xml/302/tuijian_1.xml");
		MainActivity main;
		try (StandIn.Gate gate = StandIn.gate("/xml/302/")) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			gate.open();
			waitUntil(() -> homeShown(main));
			assertFalse(gate.waitedOut);
		}
		assertEquals(20, rows(main));
		// Same check for a refresh: the main looper goes idle while the gate is shut, and the
		// refresh toast must follow the opening.
		try (StandIn.Gate gate = StandIn.gate("/xml/302/")) {
			pullDown(homeList(main));
			shadowOf(Looper.getMainLooper()).idle();
			gate.open();
			waitUntil(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(gate.waitedOut);
		}
	}

	@Test
	public void listsTheServerLacksLeaveTheirPartsEmpty() throws Exception {
		// Both lists answer not found and are removed from the cache, so there are no slides and
		// no picture sets. The 20 rows become 16.
		StandIn.route("/xml/301/huandeng.xml", r -> StandIn.Reply.notFound());
		StandIn.route("/xml/305/tuji.xml", r -> StandIn.Reply.notFound());
		try {
			uncache("xml/301/huandeng.xml");
			uncache("xml/305/tuji.xml");
			// the 16 recommendations, without the four picture sets
			assertEquals(16, rows(main(null)));
		} finally {
			// Routes are restored before re-caching, since cache asserts that each download
			// succeeds.
			StandIn.route("/xml/301/huandeng.xml", r -> StandIn.file(r.path()));
			StandIn.route("/xml/305/tuji.xml", r -> StandIn.file(r.path()));
			cache("xml/301/huandeng.xml", "xml/305/tuji.xml");
		}
	}

	@Test
	public void homeIsBuiltAgainWhenTheSystemRecreatesIt() throws Exception {
		// recreate destroys the activity and builds a new one. main.get() then returns the new
		// instance, whose home must be shown again with 20 rows.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> homeShown(main.get()));
		main.recreate();
		waitUntil(() -> homeShown(main.get()));
		assertEquals(20, rows(main.get()));
	}

	/** The home's gallery head, built from huandeng.xml without the programs the pattern matches. */
	private static View slidesWithout(String programs) throws Exception {
		String slides = served("xml/301/huandeng.xml");
		// (?s) lets .*? span lines, and the lazy match stops at the first closing tag, so each
		// match removes one program element. The trimmed list is cached before MainActivity
		// starts, so the home reads it.
		StandIn.route("/xml/301/huandeng.xml", r -> StandIn.Reply.xml(slides.replaceAll(programs, "")));
		try {
			cache("xml/301/huandeng.xml");
			ListView list = homeList(main(null));
			return list.getAdapter().getView(1, null, list);
		} finally {
			// Puts back the full slide list and its cache, so the next test starts from setUp's
			// state.
			StandIn.route("/xml/301/huandeng.xml", r -> StandIn.file(r.path()));
			cache("xml/301/huandeng.xml");
		}
	}

	@Test
	public void exactlySevenSlidesAreAllShown() throws Exception {
		// The full list has more than seven slides, so dropping 301008 leaves exactly seven. All
		// seven are shown with seven dots, and item 7 wraps back to 301001.
		View head = slidesWithout("(?s)<program id=\"301008\">.*?</program>");
		assertEquals("301001", ((ContentBean) ((Gallery) head.findViewById(R.id.banner_gallery)).getAdapter().getItem(7)).getId());
		assertEquals(7, ((LinearLayout) head.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
	}

	@Test
	public void fewerThanSevenSlidesShowTheDefaultPicture() throws Exception {
		// Dropping 301007 and 301008 leaves six slides. Slot 0 then shows head_default instead of
		// a downloaded picture.
		Gallery gallery = (Gallery) slidesWithout("(?s)<program id=\"30100[78]\">.*?</program>").findViewById(R.id.banner_gallery);
		ImageView slide = (ImageView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.main_home_gallery_item_img);
		assertEquals(R.drawable.head_default, shadowOf(slide.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void everyFifthRecommendationIsAPictureSetWithThreePictures() throws Exception {
		ListView list = homeList(main(null));
		TuiJianAdapter rows = (TuiJianAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int p = 0; p < rows.getCount(); p++) {
			// View type 1 marks a picture set and 0 a news row. With p counting from 0, sets sit
			// where p + 1 is a multiple of 5, for example 4 and 9.
			assertEquals("row " + p, (p + 1) % 5 == 0 ? 1 : 0, rows.getItemViewType(p));
		}
		View set = rows.getView(9, null, list);
		assertEquals("图集：航拍长江安庆段", ((TextView) set.findViewById(R.id.tv_tuji_title)).getText().toString());
		// its pictures are the content's img sources
		waitForPicture((ImageView) set.findViewById(R.id.iv_image3), 16);
		// The content's img source begins with a slash and is appended to PublishIdel.getBase
		// unchanged, and its cache file is named by the hashCode of that address.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "AnQing/Cache/"
				+ (PublishIdel.getBase + "/_CMS_NEWS_IMG_/2014/06/305002_3.jpg").hashCode()).exists());
		// Row 10, right after a set, is again a plain news row with tv_title.
		View row = rows.getView(10, null, list);
		assertEquals("宿松县华阳河湖区生态修复初见成效", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aPictureSetWithFewerThanThreeJpgPicturesShowsPlaceholders() throws Exception {
		String sets = served("xml/305/tuji.xml");
		// Renames pictures 2 and 3 of set 305002 to .png, so that set keeps fewer than three jpg
		// pictures.
		StandIn.route("/xml/305/tuji.xml", r -> StandIn.Reply.xml(sets.replaceAll("305002_([23])\\.jpg", "305002_$1.png")));
		try {
			cache("xml/305/tuji.xml");
			ListView list = homeList(main(null));
			TuiJianAdapter rows = (TuiJianAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// Row 4, the first set, is bound before row 9.
			rows.getView(4, null, list);
			View set = rows.getView(9, null, list);
			// All three slots show the replace background, not only the two whose pictures were
			// renamed.
			for (int id : new int[] { R.id.iv_image1, R.id.iv_image2, R.id.iv_image3 }) {
				assertEquals(R.drawable.replace, shadowOf(set.findViewById(id).getBackground()).getCreatedFromResId());
			}
		} finally {
			StandIn.route("/xml/305/tuji.xml", r -> StandIn.file(r.path()));
			cache("xml/305/tuji.xml");
		}
	}

	@Test
	public void pushLookupOpensTheArticleFound() throws Exception {
		// The stored message names 302002, which the lookup finds. MainActivity started with JSTWO
		// zzbtv must then open it.
		message("安庆至九江城际铁路开工建设", "302002");
		noneStarted();
		main("zzbtv");
		final Intent[] push = new Intent[1];
		// The intent is stored in an array so the lambda can keep what it pops from the queue.
		waitUntil(() -> (push[0] = nextStarted()) != null);
		assertEquals(ShowDetialActivityOfPush.class.getName(), push[0].getComponent().getClassName());
		assertEquals("302002", ((ContentBean) push[0].getSerializableExtra("SHOWBEAN")).getId());
		assertEquals(1, ((List<?>) push[0].getSerializableExtra("guanggao_biao")).size());
	}

	@Test
	public void pushLookupWithoutResultAsksToRetryAndTheRetryOpensTheArticle() throws Exception {
		// No article 999999 exists, so the home lookup ends in the retry dialog.
		message("没有这篇文章", "999999");
		MainActivity main = main("zzbtv");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog home = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络堵车，请重试！", shadowOf(home).getMessage().toString());

		// FirstMain, the portal tab, asks too; its retry asks again and opens the article with the ads
		portal(main);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != home);
		// The message is changed before the retry, so the retried lookup finds 302002.
		message("安庆至九江城际铁路开工建设", "302002");
		noneStarted();
		final Intent[] started = new Intent[1];
		// The positive button and a looper idle return while /searcher/search is held at the gate,
		// so the retry searches off the main thread. The article opens only after the gate opens.
		try (StandIn.Gate gate = StandIn.gate("/searcher/search")) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			gate.open();
			waitUntil(() -> (started[0] = nextStarted()) != null);
			assertFalse(gate.waitedOut);
		}
		Intent push = started[0];
		assertEquals(ShowDetialActivityOfPush.class.getName(), push.getComponent().getClassName());
		assertEquals("302002", ((ContentBean) push.getSerializableExtra("SHOWBEAN")).getId());
		assertEquals(1, ((List<?>) push.getSerializableExtra("guanggao_biao")).size());
	}
}
