/*
 * Tests SearchActivity against the StandIn searcher. click presses a button and polls until the
 * list grows past a size or a toast appears. The tests check paging with the "more" button,
 * opening a result's detail, no results, and a blank keyword that sends no request.
 * HttpClientToServer.doGet and SearchParser are also called directly.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.service.HttpClientToServer;
import com.garvavia.cn.service.SearchParser;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** SearchActivity through HttpClientToServer.doPost, the searcher and SearchParser; doGet. */
@RunWith(RobolectricTestRunner.class)
public class MoreSearchTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	private SearchActivity search;
	private ListView list;
	private View more;

	@Before
	public void open() {
		search = Robolectric.setupActivity(SearchActivity.class);
		list = (ListView) search.findViewById(R.id.lv_search_result);
		more = search.findViewById(R.id.btn_search_more);
	}

	/** Clicks the button and waits until the list has grown past size or a toast came. */
	private void click(int button, int size) throws InterruptedException {
		search.findViewById(button).performClick();
		// Up to 100 polls of 100 ms. A toast also ends the wait, so refused or empty searches do
		// not run the full ten seconds.
		for (int i = 0; i < 100 && list.getAdapter().getCount() <= size
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void keyword(String word) {
		((EditText) search.findViewById(R.id.et_search_keyword)).setText(word);
	}

	@Test
	public void resultsComePageByPageAndOpenTheDetail() throws Exception {
		keyword("安庆");
		click(R.id.btn_search, 0);
		// The first page fills 10 rows and shows the more button. The second page adds at most 10
		// more and hides the button once nothing further is left.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, more.getVisibility());
		click(R.id.btn_search_more, 10);
		int all = list.getAdapter().getCount();
		assertTrue(all > 10 && all <= 20);
		assertEquals(View.GONE, more.getVisibility());
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ShowDetialActivityforNews.class.getName(), detail.getComponent().getClassName());
		// Each list item is a programme name, matched against the bean sent as "SHOWBEAN".
		assertEquals(list.getAdapter().getItem(0),
				((ContentBean) detail.getSerializableExtra("SHOWBEAN")).getName());
		assertEquals(0, ((java.util.List<?>) detail.getSerializableExtra("guanggao_biao")).size());
		// Building the detail screen from this intent shows it accepts the search's extras without
		// failing.
		Robolectric.buildActivity(ShowDetialActivityforNews.class, detail).setup();
	}

	@Test
	public void noResultSaysSo() throws Exception {
		keyword("没有这个节目");
		click(R.id.btn_search, 0);
		assertEquals("没有搜索到相关内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());
	}

	private static int searches() {
		// Counts requests to the searcher path in LOG, read under LOG's lock.
		int n = 0;
		synchronized (StandIn.LOG) {
			for (StandIn.Request r : StandIn.LOG) {
				n += r.path().equals("/searcher/search") ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		int asked = searches();
		// A keyword of spaces only counts as empty: the toast appears and no searcher request is
		// added.
		keyword("  ");
		click(R.id.btn_search, 0);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, searches());
	}

	@Test
	public void doGetAnswersAGetSearch() {
		// DefaultHttpClient takes no proxy setting: the stand-in's own address is given
		String standIn = "http://127.0.0.1:" + StandIn.port();
		String page = new HttpClientToServer().doGet("1584", "10", "1", standIn + "/searcher/search");
		assertTrue(page, page.contains("<page_num>1</page_num>") && page.contains("<id>112101</id>"));
		// A path StandIn does not answer makes doGet return "error" instead of a page.
		assertEquals("error", new HttpClientToServer().doGet("1584", "10", "1", standIn + "/none"));
	}

	@Test
	public void doGetSendsAChineseOrSpacedKeywordAsTheSearcherReadsIt() {
		String searcher = "http://127.0.0.1:" + StandIn.port() + "/searcher/search";
		String page = new HttpClientToServer().doGet("安庆", "10", "1", searcher);
		// Each keyword gets its own page count, which shows it reached the searcher as sent: the
		// single word matches 2 pages, and the spaced pair matches 0.
		assertTrue(page, page.contains("<page_num>2</page_num>"));
		page = new HttpClientToServer().doGet("安庆 黄梅戏", "10", "1", searcher);
		assertTrue(page, page.contains("<page_num>0</page_num>"));
	}

	@Test
	public void aReplyWithoutProgramsIsAnEmptyResult() throws Exception {
		// A reply with no programme elements parses to an empty list rather than failing.
		assertTrue(new SearchParser().parserXml(new ByteArrayInputStream("<error>busy</error>".getBytes("UTF-8"))).isEmpty());
	}
}
