/*
 * Tests the history and favourites screens through ShowDetialActivityforNews. programme parses a
 * bean out of a programme XML file, and detail opens the detail screen for it with an empty advert
 * list. Playing two programmes must list them newest first in ShowHistoryActivity and let an entry
 * play again in VideoPlayerActivity. Setting a favourite must fill ShowCollectionActivity and open
 * ShowDetialActivityOfCollect.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.ContentParser;

import java.io.File;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** History after a play, favourites after one is set, both through the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreHistoryCollectionTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	private static ContentBean programme(String file, int index) throws Exception {
		// Parses the XML file from StandIn's data and returns the bean at index, so index picks
		// one programme inside the file.
		return new ContentParser().parserXml(new File(StandIn.data(), "files/xml/" + file).getPath()).get(index);
	}

	private static ActivityController<ShowDetialActivityforNews> detail(ContentBean bean) {
		// An empty advert list is passed under "guanggao_biao" next to the programme bean under
		// "SHOWBEAN".
		Intent intent = new Intent().putExtra("SHOWBEAN", bean).putExtra("guanggao_biao", new ArrayList<ListTitleBean>());
		return Robolectric.buildActivity(ShowDetialActivityforNews.class, intent).setup();
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void playedProgrammesAreListedNewestFirstAndPlayAgain() throws Exception {
		// the second one has no picture set
		for (ContentBean bean : new ContentBean[] { programme("200/anqing_1.xml", 1), programme("200/wenti_1.xml", 0) }) {
			ShowDetialActivityforNews detail = detail(bean).get();
			detail.findViewById(R.id.iv_show_bf).performClick();
			Intent play = shadowOf(detail).getNextStartedActivity();
			assertEquals(RtspActivity.class.getName(), play.getComponent().getClassName());
			assertEquals(bean.getId(), play.getStringExtra("newid"));
		}
		ShowHistoryActivity history = Robolectric.setupActivity(ShowHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新编黄梅戏《江淮情》首演获好评", row(list, 0));
		assertEquals("我市启动城乡环境综合整治百日行动", row(list, 1));
		// Position 1 is the older entry. Its playback address must reach VideoPlayerActivity as
		// "path".
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(history).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("rtsp://vod.station.example/vod/200102.mp4", play.getStringExtra("path"));
	}

	@Test
	public void favouriteSetInADetailScreenIsListedAndOpens() throws Exception {
		// Built before anything is saved so its empty state, with the empty notice visible, can be
		// seen first.
		ActivityController<ShowCollectionActivity> collection = Robolectric.buildActivity(ShowCollectionActivity.class).setup();
		ListView list = (ListView) collection.get().findViewById(R.id.lv_collection);
		View empty = collection.get().findViewById(R.id.tv_collection_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无收藏", ((TextView) empty).getText().toString());

		ActivityController<ShowDetialActivityforNews> detail = detail(programme("200/anqing_1.xml", 1));
		detail.get().findViewById(R.id.iv_collect_content).performClick();
		// Pausing and stopping the detail screen, then pausing and resuming the collection screen,
		// runs the callbacks after which the list must show the new favourite.
		detail.pause().stop();
		collection.pause().resume();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("我市启动城乡环境综合整治百日行动", row(list, 0));
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(collection.get()).getNextStartedActivity();
		assertEquals(ShowDetialActivityOfCollect.class.getName(), open.getComponent().getClassName());
		// "200102" is the id of the programme at index 1 of anqing_1.xml, the one set as a
		// favourite.
		assertEquals("200102", ((ContentBean) open.getSerializableExtra("SHOWBEAN")).getId());
	}
}
