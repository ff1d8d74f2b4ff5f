/*
 * Exercises the portal FirstMain, the news channel Layout1, the column list Layout2, the Huangmei
 * opera list Layout3 and Layout4 under Robolectric. HomeTest's setUp and helpers are reused, so
 * each test starts with every list cached and external storage in place. Screens are driven by
 * clicks, key events, pull downs and footer taps, then checked through the activities they start,
 * the toasts they show and their adapters' rows. Tests that reroute, gate or stop the server
 * restore it in finally or try-with-resources, because the server and the file cache are shared by
 * all tests.
 */
package com.garvavia.cn.anqing;

import static com.garvavia.cn.anqing.HomeTest.cache;
import static com.garvavia.cn.anqing.HomeTest.footer;
import static com.garvavia.cn.anqing.HomeTest.main;
import static com.garvavia.cn.anqing.HomeTest.nextStarted;
import static com.garvavia.cn.anqing.HomeTest.noneStarted;
import static com.garvavia.cn.anqing.HomeTest.portal;
import static com.garvavia.cn.anqing.HomeTest.pullDown;
import static com.garvavia.cn.anqing.HomeTest.served;
import static com.garvavia.cn.anqing.HomeTest.uncache;
import static com.garvavia.cn.anqing.HomeTest.waitUntil;
import static com.garvavia.cn.anqing.WelcomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.view.db.DBOperate;
import com.garvavia.view.db.DetailBeanOfDB;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The portal (FirstMain), a news channel (Layout1), the columns (Layout2) and Huangmei opera (Layout3) lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@BeforeClass
	public static void server() {
		// newsPageThatFailsToDownloadSaysSo stops this server and starts it again.
		StandIn.start();
	}

	@Before
	public void setUp() throws Exception {
		// Same state as HomeTest: storage mounted and every list in LISTS cached.
		new HomeTest().setUp();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next started intent and checks its target. If nothing was started, getComponent on
	 * null fails the test with a NullPointerException.
	 */
	private static Intent started(Class<?> screen) {
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void portalGalleryCaptionAndShortcuts() throws Exception {
		MainActivity main = main(null);
		FirstMain portal = portal(main);
		Gallery gallery = (Gallery) portal.findViewById(R.id.banner_gallery);
		TextView caption = (TextView) portal.findViewById(R.id.localtext);
		// The first slide's caption, shown before any selection.
		assertEquals("安庆市第十四届运动会圆满落幕", caption.getText().toString());
		// a caption keeps 17 characters; tapping it or the slide opens the detail
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("黄梅戏《徽州女人》再度登上国家大剧", caption.getText().toString());
		// the gallery moves on by itself every five seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds after the selection was set to 1, the gallery has moved on to the next
		// slide.
		assertEquals("迎江寺举办传统文化讲座", caption.getText().toString());
		noneStarted();
		caption.performClick();
		// The caption opens the currently selected slide, 100003. Gallery position 8 opens 100004,
		// so positions beyond the slide count still map to a slide.
		assertEquals("100003", ((ContentBean) started(ShowDetialActivityforNews.class).getSerializableExtra("SHOWBEAN")).getId());
		gallery.performItemClick(null, 8, 0);
		assertEquals("100004", ((ContentBean) started(ShowDetialActivityforNews.class).getSerializableExtra("SHOWBEAN")).getId());

		portal.findViewById(R.id.index_img_lanmu).performClick();
		// Each list shortcut starts its screen with the nodes it needs: two columns for Layout2,
		// and one node each for Layout3 and Layout4.
		assertEquals(2, ((List<?>) started(Layout2.class).getSerializableExtra("lanmu")).size());
		portal.findViewById(R.id.index_img_huangmeixi).performClick();
		assertEquals(1, ((List<?>) started(Layout3.class).getSerializableExtra("INEED3")).size());
		portal.findViewById(R.id.index_img_droks).performClick();
		assertEquals(1, ((List<?>) started(Layout4.class).getSerializableExtra("baoliao")).size());
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// The news and live shortcuts switch MainActivity's tabs to 1 and 4 instead of starting a
		// screen.
		portal.findViewById(R.id.index_img_news).performClick();
		assertEquals(1, tabs.getCurrentTab());
		portal.findViewById(R.id.index_img_zhibod).performClick();
		assertEquals(4, tabs.getCurrentTab());

		// back asks first, and 取消 keeps the app open
		portal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		portal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认退出吗？", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(portal.isFinishing() || main.isFinishing());
	}

	@Test
	public void portalGalleryWithoutCacheIsFetchedOffTheMainThread() throws Exception {
		MainActivity main = main(null);
		// Uncached after MainActivity starts, so only the portal's own download can fill the
		// gallery. Portal setup returns while /xml/100/ is held, and the gallery gets items after
		// the gate opens.
		uncache("xml/100/menhu.xml");
		try (StandIn.Gate gate = StandIn.gate("/xml/100/")) {
			Gallery gallery = (Gallery) portal(main).findViewById(R.id.banner_gallery);
			gate.open();
			waitUntil(() -> gallery.getCount() > 0);
			assertFalse(gate.waitedOut);
		}
	}

	@Test
	public void newsChannelIsFetchedOffTheMainThread() throws Exception {
		uncache("xml/200/anqing_1.xml");
		try (StandIn.Gate gate = StandIn.gate("/xml/200/")) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			gate.open();
			ListView list = (ListView) main.findViewById(R.id.fl_news).findViewById(R.id.xlistView);
			// Four positions: the first page's two rows plus the XListView's header and footer.
			waitUntil(() -> list.getAdapter().getCount() == 4);
			assertFalse(gate.waitedOut);
			// Two seconds pass with the refresh held at the gate without blocking the looper. Once
			// the gate opens, a new adapter must replace the old one.
			ListAdapter before = list.getAdapter();
			try (StandIn.Gate again = StandIn.gate("/xml/200/")) {
				pullDown(list);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				again.open();
				assertTrue(waitFor(500, () -> list.getAdapter() != before));
				assertFalse(again.waitedOut);
			}
		}
	}

	@Test
	public void newsPageThatFailsToDownloadSaysSo() throws Exception {
		ListView list = (ListView) ((Layout1) main(null).getSupportFragmentManager().findFragmentById(R.id.fl_news))
				.getView().findViewById(R.id.xlistView);
		// Page 2 is uncached and the server is stopped, so the footer's download fails and the
		// failure toast shows. The server is started again in finally for the other tests.
		uncache("xml/200/anqing_2.xml");
		StandIn.stop();
		try {
			footer(list).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitUntil(() -> "网络连接失败，请检查您网络是否可用".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void newsChannelRefreshesLoadsMoreToItsEndAndThePlayMarkWritesHistory() throws Exception {
		MainActivity main = main(null);
		ListView list = (ListView) ((Layout1) main.getSupportFragmentManager().findFragmentById(R.id.fl_news))
				.getView().findViewById(R.id.xlistView);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = rows.getView(0, null, list);
		assertEquals("《安庆新闻》2014年6月12日", text(row, R.id.tv_content_title_list));
		assertEquals("2014-06-12 19:30:00", text(row, R.id.tv_content_content_list));
		noneStarted();
		// Position 1 is wrapped row 0 after the XListView header, which is 200101.
		list.performItemClick(null, 1, 0);
		Intent detail = started(ShowDetialActivityforNews.class);
		assertEquals("200101", ((ContentBean) detail.getSerializableExtra("SHOWBEAN")).getId());
		assertEquals(1, ((List<?>) detail.getSerializableExtra("guanggao_biao")).size());
		// The row's share mark starts ShareActivity with the row's title as data.
		row.findViewById(R.id.iv_list_share).performClick();
		assertEquals("《安庆新闻》2014年6月12日", started(ShareActivity.class).getStringExtra("data"));

		// load more: pages 2 and 3, then the end
		footer(list).performClick();
		// Each tap is followed by two seconds of looper time for the download. Page 2 takes the
		// two first-page rows to 4, page 3 adds 200105 as the fifth, and the fourth tap finds no
		// page and leaves 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(4, rows.getCount());
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("200105", ((ContentBean) rows.getItem(4)).getId());
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("没有更多数据加载", ShadowToast.getTextOfLatestToast());
		assertEquals(5, rows.getCount());

		// a pull down shows the server's first page as it is now and the refresh time
		String page1 = served("xml/200/anqing_1.xml");
		// The first page is served with 13 June, without 200101's play address and without
		// 200102's picture, so the refreshed rows can only come from the server.
		StandIn.route("/xml/200/anqing_1.xml", r -> StandIn.Reply.xml(page1.replace("6月12日", "6月13日")
				.replace("<play_url>rtsp://vod.station.example/vod/200101.mp4</play_url>", "")
				.replace("<piclist_url>upload/2014/06/200102.png</piclist_url>", "")));
		// Holds the old wrapped adapter. A refresh installs a new one, which the wait detects by
		// identity.
		final ListAdapter before = rows;
		try {
			pullDown(list);
			assertTrue(waitFor(500, () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before));
		} finally {
			StandIn.route("/xml/200/anqing_1.xml", r -> StandIn.file(r.path()));
		}
		// After a refresh the header's time reads as year-month-day and hours:minutes:seconds.
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_time))
				.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The refresh returns to page 1's two rows, dropping pages 2 and 3.
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("《安庆新闻》2014年6月13日", text(first, R.id.tv_content_title_list));
		// no play mark without a play address; the row bound next in that view has one
		assertEquals(View.GONE, first.findViewById(R.id.iv_list_image).getVisibility());
		// Reusing first as the convertView checks that binding 200102 shows the play mark again
		// after 200101 hid it in the same view.
		assertEquals(View.VISIBLE, rows.getView(1, first, list).findViewById(R.id.iv_list_image).getVisibility());
		// and load more goes through the pages again
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Load more restarts at page 2: 2 plus 2 gives 4.
		assertEquals(4, rows.getCount());

		// the play mark records history, also for a programme without pictures, and plays, and the list is told to grey the row
		final int[] changed = { 0 };
		// Counts onChanged calls. One click on 200102's play mark, a row whose picture was
		// removed, must notify exactly once.
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		rows.getView(1, null, list).findViewById(R.id.iv_list_image).performClick();
		assertEquals(1, changed[0]);
		assertEquals("rtsp://vod.station.example/vod/200102.mp4", started(VideoPlayerActivity.class).getStringExtra("path"));
		boolean recorded = false;
		// Searches the history table for 200102 among everything recorded.
		for (DetailBeanOfDB played : new DBOperate(main).getDataFromHistory()) {
			recorded |= "200102".equals(played.getId());
		}
		assertTrue(recorded);
		// the played row shows grey, the others black
		assertEquals(Color.GRAY, ((TextView) rows.getView(1, null, list).findViewById(R.id.tv_content_title_list)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_content_title_list)).getCurrentTextColor());
	}

	/** Opens the list behind the portal's shortcut and waits for its rows. */
	private static ListView list(FirstMain portal, int shortcut, Class<? extends Layout2> screen) throws Exception {
		// Clicks the shortcut, builds the screen from the intent it sent, and waits for lv_lanmu's
		// adapter, which arrives after the download. Layout3 and Layout4 are passed as Layout2
		// subclasses, which is how lv_lanmu is found in each.
		noneStarted();
		portal.findViewById(shortcut).performClick();
		final ListView list = (ListView) Robolectric.buildActivity(screen, started(screen)).setup().get()
				.findViewById(R.id.lv_lanmu);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void columnsListTheirNodesAndHuangmeiOperaOpensShowDetialActivity() throws Exception {
		FirstMain portal = portal(main(null));
		ListView list = list(portal, R.id.index_img_lanmu, Layout2.class);
		// Two column rows. Row 1's title is in text1, and tapping it opens 112201 with one ad
		// item.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("《小妹有约》第52期：走进黄梅戏剧院", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
		list.performItemClick(null, 1, 0);
		Intent detail = started(ShowDetialActivityforNews.class);
		assertEquals("112201", ((ContentBean) detail.getSerializableExtra("SHOWBEAN")).getId());
		assertEquals(1, ((List<?>) detail.getSerializableExtra("guanggao_biao")).size());

		// Huangmei opera rows open ShowDetialActivity instead of the news detail, with row 0 as
		// 201001.
		list = list(portal, R.id.index_img_huangmeixi, Layout3.class);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("黄梅戏《天仙配》选段“夫妻双双把家还”", text(list.getAdapter().getView(0, null, list), android.R.id.text1));
		list.performItemClick(null, 0, 0);
		detail = started(ShowDetialActivity.class);
		assertEquals("201001", ((ContentBean) detail.getSerializableExtra("SHOWBEAN")).getId());
		// the Huangmei detail shows the ad node's ads in its slots
		final ImageView ad = (ImageView) Robolectric.buildActivity(ShowDetialActivity.class, detail).setup().get()
				.findViewById(R.id.guanggao_one);
		assertEquals(View.VISIBLE, ad.getVisibility());
		waitUntil(() -> ad.getDrawable() != null);

		// Layout4's first row opens the news detail with one ad item.
		list(portal, R.id.index_img_droks, Layout4.class).performItemClick(null, 0, 0);
		assertEquals(1, ((List<?>) started(ShowDetialActivityforNews.class).getSerializableExtra("guanggao_biao")).size());
	}
}
