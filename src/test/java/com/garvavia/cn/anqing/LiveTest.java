/*
 * Tests the live-channel screen ZhiBoPlay against the StandIn server, which is started once for
 * the class. The first test waits for the channel adapter and checks two groups of two channels.
 * It then uses tap to click each child row, reads the Intent that was started, and follows it into
 * the player and into MainActivity. The other tests hold the channel-list request behind a gate to
 * show that it is not made on the main thread, and check that Back inside a parent activity only
 * raises a dialog.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The live channels of live.xml in two groups, each group's player, a channel without a wifi address, home and back-to-more. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@BeforeClass
	public static void server() {
		// StandIn.start runs before any test so every request the activities make has an answer;
		// each test class here starts it the same way.
		StandIn.start();
	}

	@Test
	public void twoGroupsOfChannelsEachTapReachingItsPlayer() throws Exception {
		// Reuses HomeTest's setUp so ZhiBoPlay is built in the same prepared environment the home
		// tests use.
		new HomeTest().setUp();
		ZhiBoPlay live = Robolectric.buildActivity(ZhiBoPlay.class).setup().get();
		ExpandableListView list = (ExpandableListView) live.findViewById(R.id.lv_directory_list);
		// The adapter is set only after the channel list has arrived, so reading it before this
		// wait would give null.
		HomeTest.waitUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter channels = list.getExpandableListAdapter();
		assertEquals("电视直播", text(channels.getGroupView(0, true, null, list), R.id.day_trip_father_tv));
		assertEquals("广播直播", text(channels.getGroupView(1, true, null, list), R.id.day_trip_father_tv));
		assertEquals(2, channels.getChildrenCount(0));
		assertEquals(2, channels.getChildrenCount(1));

		// group 1 (TV): PlayMp4 with "playUrl" on a CPU without ARMv6/ARMv7, else VideoPlayerBroastCast with "path"
		Intent tv = tap(live, channels, list, 0, 0, "安庆新闻综合");
		// The started class depends on the CPU, so the test reads it first and then picks the
		// extra key that class uses: PlayMp4 reads "playUrl" and VideoPlayerBroastCast reads
		// "path".
		boolean mp4 = tv.getComponent().getClassName().equals(PlayMp4.class.getName());
		assertEquals(mp4 ? PlayMp4.class.getName() : VideoPlayerBroastCast.class.getName(), tv.getComponent().getClassName());
		assertEquals("rtsp://media.example/live/aqtv1", tv.getStringExtra(mp4 ? "playUrl" : "path"));

		// group 2 (radio), from API level 14: ZhiBoRtspActivity, which plays the channel with its auth string
		Intent radio = tap(live, channels, list, 1, 0, "安庆新闻广播");
		assertEquals(ZhiBoRtspActivity.class.getName(), radio.getComponent().getClassName());
		// Building the player from the tapped intent makes it read the channel from the same
		// extras the list row put there.
		ZhiBoRtspActivity player = Robolectric.buildActivity(ZhiBoRtspActivity.class, radio).setup().get();
		String played = shadowOf((VideoView) player.findViewById(R.id.rtsp_player)).getVideoURIString();
		// assertAuth checks that the address is the channel followed by an auth query whose MD5
		// part matches this salt.
		ProgrammePlayerTest.assertAuth(played, "rtsp://media.example/live/aqfm1", "AUTH_SALT_PLACEHOLDER");
		// After the auth query, the address must end with a BVUUID of exactly 32 lowercase hex
		// digits.
		assertTrue(played, played.matches(".*&BVUUID=[0-9a-f]{32}"));

		// A channel without a wifi address starts nothing, so tap returns null and only the toast
		// below is shown.
		assertNull(tap(live, channels, list, 1, 1, "安庆交通广播"));
		assertEquals("该频道暂不提供直播服务", ShadowToast.getTextOfLatestToast());

		// home opens MainActivity, whose TabHost back-to-more then shows on tab 3
		live.findViewById(R.id.ib_shouye_for_directory).performClick();
		Intent home = shadowOf(live).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// MainActivity is built from the home intent before back-to-more is clicked, because that
		// click switches this MainActivity's TabHost.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		live.findViewById(R.id.ib_back_to_more_zhibo).performClick();
		assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void theFirstLiveListIsFetchedOffTheMainThread() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The gate holds the channel-list request until open is called. If the request were made
		// on the main thread, setup would block here and the gate would wait out, which sets
		// waitedOut.
		try (StandIn.Gate gate = StandIn.gate("/manualXml/liveChannel/")) {
			ExpandableListView list = (ExpandableListView) Robolectric.buildActivity(ZhiBoPlay.class).setup().get()
					.findViewById(R.id.lv_directory_list);
			gate.open();
			// Group 1 being expanded shows the list was both parsed and put on screen, not only
			// fetched.
			HomeTest.waitUntil(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(1));
			assertFalse(gate.waitedOut);
		}
	}

	@Test
	public void backAsksFirstAndTheLiveTabStaysOpen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity tabs = Robolectric.setupActivity(Activity.class);
		ZhiBoPlay live = Robolectric.buildActivity(ZhiBoPlay.class).setup().get();
		// With a parent set, the activity behaves as it does inside a tab, where Back must finish
		// neither it nor the parent.
		shadowOf(live).setParent(tabs); // as in MainActivity's live tab
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(live.isFinishing() || tabs.isFinishing());
	}

	/**
	 * Checks the row's name before clicking, so a wrong child order fails on the name and not on
	 * the started class. Returns null when the click starts nothing.
	 */
	private static Intent tap(ZhiBoPlay live, ExpandableListAdapter channels, ExpandableListView list, int group, int child,
			String name) {
		// The row is inflated fresh with no convertView, so the click reaches the listener the
		// adapter sets on that new view.
		View row = channels.getChildView(group, child, false, null, list);
		assertEquals(name, text(row, R.id.tv_tv_info));
		row.findViewById(R.id.day_trip_child_ex_child_linde).performClick();
		return shadowOf(live).getNextStartedActivity();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
