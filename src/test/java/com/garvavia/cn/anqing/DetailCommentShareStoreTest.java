/*
 * Exercises the comment screens, the share screens and DBOperate under Robolectric against the
 * StandIn server. Programme beans come from the DetailScreensTest helpers, so each test first
 * downloads and parses a list. External storage is set mounted before every test because those
 * downloads are written there. Posted comments are checked through CommentRoutes.COMMENTS, keyed
 * by path and query.
 */
package com.garvavia.cn.anqing;

import static com.garvavia.cn.anqing.DetailScreensTest.open;
import static com.garvavia.cn.anqing.DetailScreensTest.programme;
import static com.garvavia.cn.anqing.DetailScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.view.db.DBOperate;
import com.garvavia.view.db.DetailBean;
import com.garvavia.view.db.DetailBeanOfDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CommentRoutes;
import standin.StandIn;

/** Comments, writing a comment, the share screens and the history/favourites tables. */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentShareStoreTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Before
	public void mounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Builds the write screen from the given intent, types the text and clicks send; the caller
	 * checks what follows.
	 */
	private static ShowMyComment send(Intent intent, String text) {
		ShowMyComment write = Robolectric.buildActivity(ShowMyComment.class, intent).setup().get();
		((EditText) write.findViewById(R.id.et_my_comment)).setText(text);
		write.findViewById(R.id.btn_send_comment).performClick();
		return write;
	}

	@Test
	public void commentWrittenFromDetailIsSentToItsAddress() throws Exception {
		ShowDetialActivityforNews detail = open(ShowDetialActivityforNews.class,
				programme("xml/200/minsheng_1.xml", "200202")).get();
		// A touch-down on the comment field opens the write screen instead of editing in place.
		detail.findViewById(R.id.et_show_detial_ms).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The comment address carries the programme id as newsId.
		assertEquals("http://phone.station.example/comment/list?newsId=200202", intent.getStringExtra("COMMENT_URL"));
		final ShowMyComment write = send(intent, "整治好，点赞");
		// Polled, because the screen finishes some time after the click.
		assertTrue(waitFor(() -> write.isFinishing()));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The server recorded exactly this one text under the programme's path.
		assertEquals(Arrays.asList("整治好，点赞"), CommentRoutes.COMMENTS.get("/comment/list?newsId=200202"));
	}

	@Test
	public void emptyCommentIsRefusedAndOneWithoutAddressFails() throws Exception {
		Intent intent = new Intent().putExtra("COMMENT_URL", "http://phone.station.example/comment/list?newsId=200203");
		// Whitespace-only text is refused with a toast, and the screen stays open.
		ShowMyComment write = send(intent, "  ");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		// the favourites detail opens the comment screen without an address
		final ShowMyComment nowhere = send(new Intent(), "没有地址");
		// Without COMMENT_URL the failure toast arrives later, so it is polled rather than read at
		// once.
		assertTrue(waitFor(() -> "评论失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(nowhere.isFinishing());
		// Nothing reached the server for 200203, so the blank text was never sent.
		assertEquals(null, CommentRoutes.COMMENTS.get("/comment/list?newsId=200203"));
	}

	@Test
	public void allCommentsFavouriteIsKeptByTheApplication() throws Exception {
		ContentBean bean = programme("xml/303/zixun.xml", "303001");
		Bundle b = new Bundle();
		b.putSerializable("COMMENTALL", bean);
		JSspush app = (JSspush) RuntimeEnvironment.getApplication();
		// Two passes on fresh screens: the first adds the bean to favourites and the second
		// removes it.
		for (String toast : new String[] { "加入收藏", "取消收藏" }) {
			ActivityController<ShowAllCommentActivity> comments = Robolectric.buildActivity(
					ShowAllCommentActivity.class, new Intent().putExtras(b)).setup();
			assertEquals(bean.getComment_url(),
					shadowOf((WebView) comments.get().findViewById(R.id.wv_show_all_comment)).getLastLoadedUrl());
			comments.get().findViewById(R.id.iv_collect_content_all).performClick();
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
			// After pause and stop, app.getBeans must contain the bean only after the adding pass,
			// so the state lives in the application between screen instances.
			comments.pause().stop();
			assertEquals(toast.equals("加入收藏"), app.getBeans().contains(bean));
		}
	}

	@Test
	public void allCommentsOpenForAnItemWithoutCommentAddress() throws Exception {
		ContentBean bean = programme("xml/303/zixun.xml", "303001");
		// A null comment address must still let the screen open and stay open.
		bean.setComment_url(null);
		Bundle b = new Bundle();
		b.putSerializable("COMMENTALL", bean);
		assertFalse(Robolectric.buildActivity(ShowAllCommentActivity.class, new Intent().putExtras(b)).setup().get()
				.isFinishing());
	}

	/** The platform screen that a button of the share screen opens. */
	private static SinaShareActivity platform(int button, Class<? extends SinaShareActivity> type) {
		// Each share starts from ShareActivity with data and url extras; the platform button must
		// close it and start the given screen.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("data", "黄梅戏艺术节开幕").putExtra("url", "http://phone.station.example/a")).setup().get();
		share.findViewById(button).performClick();
		assertTrue(share.isFinishing());
		Intent platform = shadowOf(share).getNextStartedActivity();
		assertEquals(type.getName(), platform.getComponent().getClassName());
		return Robolectric.buildActivity(type, platform).setup().get();
	}

	@Test
	public void eachShareScreenHandsTheTextToItsPlatformApp() {
		SinaShareActivity sina = platform(R.id.btn_share_xinlang, SinaShareActivity.class);
		EditText text = (EditText) sina.findViewById(R.id.et_share_content);
		// The share text is data, a space, then url.
		assertEquals("黄梅戏艺术节开幕 http://phone.station.example/a", text.getText().toString());
		text.setText("转发：黄梅戏艺术节开幕");
		sina.findViewById(R.id.btn_share_send).performClick();
		// Sending starts an ACTION_SEND aimed at the platform app's package with the edited text,
		// then closes the screen.
		Intent send = shadowOf(sina).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.sina.weibo", send.getPackage());
		assertEquals("转发：黄梅戏艺术节开幕", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(sina.isFinishing());
		// 腾讯 opens the same screen for Tencent Weibo's app
		SinaShareActivity qq = platform(R.id.btn_share_tencent, QQShareActivity.class);
		qq.findViewById(R.id.btn_share_send).performClick();
		assertEquals("com.tencent.WBlog", shadowOf(qq).getNextStartedActivity().getPackage());
		// without the platform's app the screen says so and stays
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SinaShareActivity screen = Robolectric.buildActivity(QQShareActivity.class,
				new Intent().putExtra("CONTENT", "x")).setup().get();
		screen.findViewById(R.id.btn_share_send).performClick();
		assertEquals("未安装腾讯微博客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void historyAndFavouritesTableCalls() throws Exception {
		// DBOperate works over the app's SQLite tables; rows are found and deleted by programme
		// id.
		DBOperate db = new DBOperate(RuntimeEnvironment.getApplication());
		db.addHistory(programme("xml/200/anqing_1.xml", "200102"));
		List<DetailBeanOfDB> history = db.getDataFromHistory();
		assertEquals(1, history.size());
		assertEquals("我市启动城乡环境综合整治百日行动", history.get(0).getName());
		// The history row keeps a single picture path in pic_url.
		assertEquals("upload/2014/06/200102.png", history.get(0).getPic_url());
		DetailBean played = new DetailBean();
		played.setId("200102");
		// A bean that holds only the id is enough for the lookup.
		assertTrue(db.historyifexits(played));
		db.deleteHistory("200102");
		assertTrue(db.getDataFromHistory().isEmpty());

		DetailBean fav = new DetailBean();
		fav.setId("302005");
		fav.setName("市区公交新开通两条夜班线路");
		// The single piclist entry is what the favourites row stores as pic_url.
		fav.setPiclist(new ArrayList<String>(Arrays.asList("upload/2014/06/302005_1.png")));
		assertFalse(db.collectifexits(fav));
		db.addCollect(fav);
		assertTrue(db.collectifexits(fav));
		DetailBeanOfDB row = db.getDataFromCollect().get(0);
		assertEquals("upload/2014/06/302005_1.png", row.getPic_url());
		// Delete by id, then re-add from the row itself through addCollectofDetailDb; the name
		// must survive the round trip.
		db.deleteCollect("302005");
		assertFalse(db.collectifexitsofDb(row));
		db.addCollectofDetailDb(row);
		assertTrue(db.collectifexitsofDb(row));
		assertEquals("市区公交新开通两条夜班线路", db.getDataFromCollect().get(0).getName());
	}
}
