/*
 * Tests the on-demand players RtspActivity and VideoPlayerActivityOfDian. Each player asks the
 * play control, which StandIn answers per news id, and plays a pre-roll first when the answer has
 * one. On completion of the pre-roll it moves to the programme with an auth query. video waits
 * until either address is set. assertAuth checks the auth query and is shared with LiveTest. Shake
 * tests feed accelerometer events and read the count in Shake.SHAKES.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.event.MyListOnItemClickListener;
import com.garvavia.cn.util.HttpUntils;
import com.garvavia.cn.util.JsonUntils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.Shake;
import standin.StandIn;

/** Programmes on demand (RtspActivity, VideoPlayerActivityOfDian), play control and the shake. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammePlayerTest {

	/**
	 * PROGRAMME is the on-demand address most tests play, and PRE_ROLL is the address the play
	 * control answers with ahead of it.
	 */
	private static final String PROGRAMME = "rtsp://media.example/vod/news1001.mp4";
	private static final String PRE_ROLL = "http://media.example/preroll/station_intro.mp4";

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/**
	 * The news id picks which play-control answer the player gets: 1001 has the pre-roll first,
	 * 3003 has a pre-roll that is not first, 3004 has none, and 2002 gives no play control.
	 * "nodeid" is always "5".
	 */
	private static Intent programme(Class<?> player, String key, String url, String newsId) {
		return new Intent().setClassName("com.garvavia.cn.anqing", player.getName())
				.putExtra(key, url).putExtra("newid", newsId).putExtra("nodeid", "5");
	}

	/** The player's video, once the play control's answer has set it. */
	private static ShadowVideoView video(Activity player) throws Exception {
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.rtsp_player));
		// The pre-roll is set as a URI and the programme as a path, so either one being non-null
		// means the answer has been applied.
		HomeTest.waitUntil(() -> video.getVideoURIString() != null || video.getVideoPath() != null);
		return video;
	}

	@Test
	public void aTappedRowPlaysThePreRollThenTheProgramme() throws Exception {
		Activity list = Robolectric.setupActivity(Activity.class);
		ContentBean row = new ContentBean();
		row.setPlayurls(PROGRAMME);
		row.setNews_id("1001");
		row.setNode_id("5");
		// The listener is given a single row, so position 0 picks that row.
		new MyListOnItemClickListener(Arrays.asList(row), list).onItemClick(null, null, 0, 0);
		Intent tapped = shadowOf(list).getNextStartedActivity();
		assertEquals(RtspActivity.class.getName(), tapped.getComponent().getClassName());

		RtspActivity player = Robolectric.buildActivity(RtspActivity.class, tapped).setup().get();
		ShadowVideoView video = video(player);
		assertEquals(PRE_ROLL, video.getVideoURIString());
		// Completing the pre-roll must switch to the programme with its auth query, already
		// started. Completing the programme must finish the player.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(video.getVideoPath(), video.getVideoPath().startsWith(PROGRAMME + "?auth="));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void withoutPlayControlTheProgrammePlaysAloneAndAShakeReachesTheShakeServer() throws Exception {
		ActivityController<RtspActivity> controller = Robolectric.buildActivity(RtspActivity.class,
				programme(RtspActivity.class, "playUrl", "rtsp://media.example/vod/news2002.mp4\r\n", "2002"));
		// The accelerometer is added before setup so the player finds it when it registers for
		// sensor events.
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Activity.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		RtspActivity player = controller.setup().get();
		String path = video(player).getVideoPath();
		assertAuth(path, "rtsp://media.example/vod/news2002.mp4", "jwzt");

		// a phone held still sends nothing; a shake sends the programme being played
		accelerate(sensors, accelerometer, 1000, 0f, 0f, 9.8f);
		accelerate(sensors, accelerometer, 1100, 0.5f, 0.3f, 9.8f);
		accelerate(sensors, accelerometer, 1200, 30f, 20f, 9.8f);
		// Up to ten seconds for the shake reply to show its toast.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("摇一摇成功！本节目已收到第1次摇动", ShadowToast.getTextOfLatestToast());
		// SHAKES is keyed by the programme address without the trailing line break, and counts one
		// shake here.
		assertEquals(Integer.valueOf(1), Shake.SHAKES.get("rtsp://media.example/vod/news2002.mp4"));
		// the shake is listened to no more once the player is gone
		controller.pause().stop().destroy();
		// Once destroyed, the player must have unregistered every sensor listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	private static void accelerate(SensorManager sensors, Sensor sensor, long ms, float x, float y, float z) {
		// Timestamps are in nanoseconds, so ms is multiplied by 1,000,000; for example 1200 ms
		// becomes 1,200,000,000.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { x, y, z }).setTimestamp(ms * 1000000L).build());
	}

	/** "?auth=" four random digits, the time in seconds of the year, four random digits, "@1.0@", MD5 of time+salt+"1.0". */
	static void assertAuth(String played, String programme, String salt) throws Exception {
		Matcher auth = Pattern.compile(Pattern.quote(programme) + "\\?auth=\\d{4}(\\d+)\\d{4}@1\\.0@([0-9a-f]{32})").matcher(played);
		// lookingAt allows text after the MD5, such as the BVUUID that live channels add.
		assertTrue(played, auth.lookingAt());
		byte[] md5 = MessageDigest.getInstance("MD5").digest((auth.group(1) + salt + "1.0").getBytes("UTF-8"));
		// %032x restores the leading zeros that BigInteger drops, so a digest starting with 0
		// still matches.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), auth.group(2));
	}

	@Test
	public void videoPlayerOfDianPlaysThePreRollThenThePathAndAsksBeforeLeaving() throws Exception {
		VideoPlayerActivityOfDian player = Robolectric.buildActivity(VideoPlayerActivityOfDian.class,
				programme(VideoPlayerActivityOfDian.class, "path", PROGRAMME, "1001")).setup().get();
		ShadowVideoView video = video(player);
		assertEquals(PRE_ROLL, video.getVideoURIString());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(video.getVideoPath(), video.getVideoPath().startsWith(PROGRAMME + "?auth="));

		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出播放?", shadowOf(ask).getTitle().toString());
		// The neutral button is the one that confirms leaving, after which idling lets the player
		// finish.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	private static Activity open(Class<? extends Activity> player, String newsId) {
		// RtspActivity reads its address from "playUrl" and VideoPlayerActivityOfDian reads it
		// from "path".
		String key = player == RtspActivity.class ? "playUrl" : "path";
		return Robolectric.buildActivity(player, programme(player, key, PROGRAMME, newsId)).setup().get();
	}

	@Test
	public void bothPlayersAskThePlayControlOffTheMainThread() throws Exception {
		for (Class<? extends Activity> player : Arrays.asList(RtspActivity.class, VideoPlayerActivityOfDian.class)) {
			// The gate holds the play-control request. If either player made it on the main
			// thread, setup would block and the gate would wait out.
			try (StandIn.Gate gate = StandIn.gate("/soms4/servlet/AppInterfaceServlet")) {
				Activity activity = open(player, "1001");
				gate.open();
				assertEquals(PRE_ROLL, video(activity).getVideoURIString());
				assertFalse(gate.waitedOut);
			}
		}
	}

	@Test
	public void aPreRollNotFirstInThePlayControlPlaysThenTheProgramme() throws Exception {
		for (ShadowVideoView video : Arrays.asList(video(open(RtspActivity.class, "3003")),
				video(open(VideoPlayerActivityOfDian.class, "3003")))) {
			assertEquals(PRE_ROLL, video.getVideoURIString());
			video.getOnCompletionListener().onCompletion(null);
			assertTrue(video.getVideoPath(), video.getVideoPath().startsWith(PROGRAMME + "?auth="));
		}
	}

	@Test
	public void aPlayControlWithoutPreRollPlaysTheProgrammeAtOnce() throws Exception {
		for (ShadowVideoView video : Arrays.asList(video(open(RtspActivity.class, "3004")),
				video(open(VideoPlayerActivityOfDian.class, "3004")))) {
			// String.valueOf turns a null path into "null", so the assertion fails with a message
			// instead of a NullPointerException.
			assertTrue(video.getVideoPath(), String.valueOf(video.getVideoPath()).startsWith(PROGRAMME + "?auth="));
		}
	}

	@Test
	public void aReplyWithoutPreRollOrNotJsonGivesNoPlayControl() throws Exception {
		Map<String, String> programme = new HashMap<String, String>();
		programme.put("newsId", "2002");
		programme.put("nodeId", "5");
		// Posts the same newsId and nodeId fields the players send. The answer for 2002 has no
		// pre-roll, so getJosnBean returns nothing, and a non-JSON page gives nothing too.
		String reply = new String(HttpUntils.readStream(HttpUntils.getInputStreamByPost(
				"http://media.example:8080/soms4/servlet/AppInterfaceServlet?", programme, "utf-8")), "UTF-8");
		assertEquals(0, JsonUntils.getJosnBean(reply).size());
		assertEquals(0, JsonUntils.getJosnBean("<html>Service Unavailable</html>").size());
	}
}
