package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.garvavia.cn.bean.ContentBean;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The push set-up at start and an opened notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void firstStartTurnsPushOnAndSavesKai() {
		// Robolectric has already created the application and run its onCreate before the test
		// body, so these assertions read what that first start left behind.
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("kai", app.getSharedPreferences("tuisong", 0).getString("tuisongkaiguan", null));
		assertTrue(JPushInterface.started);
		// A switched-on start passes all seven day numbers 0 to 6 and 23 as the end hour.
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 6)), JPushInterface.pushDays);
		assertEquals(23, JPushInterface.pushEndHour);

		// a later start with push switched off keeps it off
		app.getSharedPreferences("tuisong", 0).edit().putString("tuisongkaiguan", "guan").commit();
		// Calling onCreate again on the same application stands for a later start; the preferences
		// written just before are kept.
		app.onCreate();
		// With the switch off the app passes an empty day set and 0 as the end hour.
		assertTrue(JPushInterface.pushDays.isEmpty());
		assertEquals(0, JPushInterface.pushEndHour);
		// The start leaves a stored "guan" alone rather than writing "kai" again.
		assertEquals("guan", app.getSharedPreferences("tuisong", 0).getString("tuisongkaiguan", null));
	}

	/** The push service's broadcast for a notification the user opened. */
	private static void open(Application app, String extra) {
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// An intent that carries a category only matches filters that list that category, so the
		// receiver's filter must name the app's package for this broadcast to arrive.
		opened.addCategory(app.getPackageName());
		opened.putExtra(JPushInterface.EXTRA_ALERT, "安庆至九江城际铁路开工建设");
		opened.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		app.sendBroadcast(opened);
		// Robolectric delivers the broadcast on the main looper; idling it runs the receiver
		// before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openedNotificationKeepsMessageAndOpensMainWithZzbtv() {
		Application app = RuntimeEnvironment.getApplication();
		open(app, "{\"news_id\":\"302002\"}");

		SharedPreferences message = app.getSharedPreferences("message", 0);
		assertEquals("安庆至九江城际铁路开工建设", message.getString("content", null));
		assertEquals("302002", message.getString("news_id", null));
		// Pops the one intent the receiver started from the application; a second call would give
		// the next one or null.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("zzbtv", main.getStringExtra("JSTWO"));
		// The receiver starts the screen from a non-activity context, which Android only allows
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void notificationWithoutArticleIdIsLookedUpByItsText() throws Exception {
		StandIn.start();
		new HomeTest().setUp();
		// An empty JSON extra gives the receiver no news_id, so MainActivity has to find the
		// article from the alert text.
		open(RuntimeEnvironment.getApplication(), "{}");

		// MainActivity is built from the intent the receiver started, as the system would start
		// it.
		Robolectric.buildActivity(MainActivity.class, HomeTest.nextStarted()).setup();
		final Intent[] push = new Intent[1];
		// The one-element array lets the lambda store the intent it finds, since a captured local
		// must be effectively final.
		HomeTest.waitUntil(() -> (push[0] = HomeTest.nextStarted()) != null);
		assertEquals(ShowDetialActivityOfPush.class.getName(), push[0].getComponent().getClassName());
		// The lookup by text must land on id 302002, the same article the previous test named
		// directly.
		assertEquals("302002", ((ContentBean) push[0].getSerializableExtra("SHOWBEAN")).getId());
	}
}
