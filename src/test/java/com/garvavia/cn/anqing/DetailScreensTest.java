/*
 * Opens the detail screens with programmes and ads fetched and parsed the way the app does, then
 * checks their views, dialogs, started intents and the favourites file. list downloads a programme
 * XML through DownloadXmlTOLocal and parses the local copy. programme picks one bean by id, ads
 * keeps the ad nodes of the main XML, and open hands both to a screen as extras. waitFor is the
 * polling used for work that ends on the main looper.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.ContentParser;
import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.cn.service.FirstXmlParser;

import java.io.File;
import java.nio.file.Files;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The detail screens with the stand-in's programmes, ads and the favourites file. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Before
	public void mounted() {
		// Downloads and the favourites file go to external storage, so it is reported as mounted
		// before each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Sleeps, then idles the main looper, at most 100 times (about ten seconds), and returns
		// the final state instead of asserting.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.call();
	}

	/** A programme list fetched and parsed the app's way (DownloadXmlTOLocal, ContentParser). */
	static List<ContentBean> list(String address) throws Exception {
		// The local copy is named by the full URL's hashCode, which can be negative, giving a name
		// that starts with a minus sign.
		String url = PublishIdel.getBase + address;
		DownloadXmlTOLocal.downloadXml(url);
		return new ContentParser().parserXml(Environment.getExternalStorageDirectory()
				+ "/AnQing/XML1/" + url.hashCode() + ".xml");
	}

	static ContentBean programme(String address, String id) throws Exception {
		for (ContentBean bean : list(address)) {
			if (bean.getId().equals(id)) return bean;
		}
		// A missing id fails the test with that id as the message.
		throw new AssertionError(id);
	}

	/** The ad node (attr 400) of the main XML, as the screens are handed it. */
	static ArrayList<ListTitleBean> ads() throws Exception {
		DownloadXmlTOLocal.downloadXml(PublishIdel.PATHFORLOAD);
		ArrayList<ListTitleBean> ads = new ArrayList<ListTitleBean>();
		for (ListTitleBean node : new FirstXmlParser().parserXml(Environment.getExternalStorageDirectory()
				+ "/AnQing/XML1/" + PublishIdel.PATHFORLOAD.hashCode() + ".xml")) {
			if ("400".equals(node.getAttr())) ads.add(node);
		}
		return ads;
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, ContentBean bean) throws Exception {
		Bundle b = new Bundle();
		b.putSerializable("SHOWBEAN", bean);
		// Every screen gets the programme as SHOWBEAN and the ad list as guanggao_biao; setup
		// takes the screen through create, start and resume.
		b.putSerializable("guanggao_biao", (Serializable) ads());
		return Robolectric.buildActivity(screen, new Intent().putExtras(b)).setup();
	}

	private static List<String> collected() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "AnQing/Collect1/collect.xml");
		List<String> ids = new ArrayList<String>();
		// collect.xml uses the programme list format, so ContentParser can read it; only the ids
		// are kept.
		for (ContentBean bean : new ContentParser().parserXml(file.getPath())) ids.add(bean.getId());
		return ids;
	}

	@Test
	public void newsDetailShowsPicturesAndAdsAndAnAdOpensItsLink() throws Exception {
		ShowDetialActivityforNews detail = open(ShowDetialActivityforNews.class,
				programme("xml/200/minsheng_1.xml", "200201")).get();
		assertEquals("市区老旧小区改造惠及三万户",
				((TextView) detail.findViewById(R.id.tv_show_title_detial)).getText().toString());
		// The picture strip and its third image must show; clicking the second picture then opens
		// a preview dialog holding sttimage.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lineay_ing_tuji).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.image_tuji_three).getVisibility());
		detail.findViewById(R.id.image_tuji_two).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		assertNotNull(preview.findViewById(R.id.sttimage));

		int[] slots = { R.id.guanggao_one, R.id.guanggao_two, R.id.guanggao_three, R.id.guanggao_four };
		// All four ad slots must show; the first picture loads later, so it is polled.
		for (int slot : slots) assertEquals(View.VISIBLE, detail.findViewById(slot).getVisibility());
		final ImageView first = (ImageView) detail.findViewById(R.id.guanggao_one);
		assertTrue("ad picture", waitFor(() -> first.getDrawable() != null));
		// The third ad opens its link with ACTION_VIEW.
		detail.findViewById(R.id.guanggao_three).performClick();
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://ad.station.example/tianzhushan.html", link.getDataString());
	}

	@Test
	public void aLoneAdWithoutLinkOpensNothing() throws Exception {
		String ads = HomeTest.served("xml/ad/guanggao.xml");
		// (?s) lets . cross line breaks, so everything after the first </program> is dropped and
		// one ad remains; its link is then removed.
		StandIn.route("/xml/ad/guanggao.xml", r -> StandIn.Reply.xml(ads.replaceAll("(?s)</program>.*</programs>",
				"</program></programs>").replace("http://ad.station.example/yidong4g.html", "")));
		try {
			ShowDetialActivityforNews detail = open(ShowDetialActivityforNews.class,
					programme("xml/200/minsheng_1.xml", "200201")).get();
			detail.findViewById(R.id.guanggao_one).performClick();
			assertNull(shadowOf(detail).getNextStartedActivity());
		} finally {
			// Restores serving the file, so later tests get the full ad list.
			StandIn.route("/xml/ad/guanggao.xml", r -> StandIn.file(r.path()));
		}
	}

	@Test
	public void favouriteOnThenOffFromTheFavouritesDetailIsWrittenToCollectXml() throws Exception {
		ActivityController<ShowDetialActivity> huangmei = open(ShowDetialActivity.class,
				programme("xml/201/huangmei_1.xml", "201001"));
		// Favouriting from the programme detail writes collect.xml at once, and the file then
		// holds only 201001.
		huangmei.get().findViewById(R.id.iv_collect_content).performClick();
		assertEquals("加入收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("[201001]", collected().toString());
		huangmei.pause().stop().destroy();

		// the favourites list opens its rows from collect.xml
		ContentBean kept = new ContentParser().parserXml(Environment.getExternalStorageDirectory()
				+ "/AnQing/Collect1/collect.xml").get(0);
		ActivityController<ShowDetialActivityOfCollect> again = open(ShowDetialActivityOfCollect.class, kept);
		View collect = again.get().findViewById(R.id.iv_collect_content);
		// Background collect2 marks an item already in favourites; clicking cancels it and swaps
		// the background to collect.
		assertEquals(R.drawable.collect2, shadowOf(collect.getBackground()).getCreatedFromResId());
		collect.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.collect, shadowOf(collect.getBackground()).getCreatedFromResId());
		// The removal is checked after pause, when this screen's change shows up in the file.
		again.pause();
		assertEquals("[]", collected().toString());
	}

	@Test
	public void escapedQuotesOfAnArticleReachThePageAsQuotes() throws Exception {
		ContentBean bean = programme("xml/201/huangmei_1.xml", "201001");
		// The Java literal holds backslash-quote pairs: <p class=\"lead\"> must reach the WebView
		// as <p class="lead">.
		bean.setContent("<p class=\\\"lead\\\">黄梅戏</p>");
		ShowDetialActivityOfCollect detail = open(ShowDetialActivityOfCollect.class, bean).get();
		String page = shadowOf((WebView) detail.findViewById(R.id.wv_show_html)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<p class=\"lead\">黄梅戏</p>"));
	}

	@Test
	public void anUnreadableFavouritesFileIsNotOverwritten() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "AnQing/Collect1/collect.xml");
		file.getParentFile().mkdirs();
		// A cut-off document that ContentParser cannot read; opening and pausing the favourites
		// detail must leave its bytes unchanged.
		Files.write(file.toPath(), "<programs><program><id>7".getBytes("UTF-8"));
		open(ShowDetialActivityOfCollect.class, programme("xml/201/huangmei_1.xml", "201001")).pause();
		assertEquals("<programs><program><id>7", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void pushDetailSharesItsTitleAndOpensComments() throws Exception {
		ContentBean bean = programme("xml/302/tuijian_1.xml", "302002");
		ShowDetialActivityOfPush push = open(ShowDetialActivityOfPush.class, bean).get();
		// Share opens ShareActivity with the title as data; the comments button opens
		// ShowAllCommentActivity, and the push detail stays open.
		push.findViewById(R.id.shiyanshare).performClick();
		Intent share = shadowOf(push).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("安庆至九江城际铁路开工建设", share.getStringExtra("data"));
		push.findViewById(R.id.ib_search_for_news).performClick();
		Intent comments = shadowOf(push).getNextStartedActivity();
		assertEquals(ShowAllCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertFalse(push.isFinishing());
	}
}
