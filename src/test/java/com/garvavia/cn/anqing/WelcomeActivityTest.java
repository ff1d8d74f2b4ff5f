package com.garvavia.cn.anqing;

import static com.garvavia.cn.anqing.HomeTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The welcome screen, its update check and its way to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Where the app caches the main XML; the name comes from the hash of PublishIdel.PATHFORLOAD.
	 */
	private File cache;

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Before
	public void setUp() {
		// Storage is mounted by default so the app can write its cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cache = new File(Environment.getExternalStorageDirectory(),
				"AnQing/XML1/" + PublishIdel.PATHFORLOAD.hashCode() + ".xml");
	}

	/** Lets the main looper run (and its clock move by step ms) until the condition holds, 10 s at most. */
	static boolean waitFor(long step, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			if (condition.call()) return true;
			// Real sleeping gives the server and download threads time; 100 rounds of 100 ms make
			// the 10 s. A step of 0 only runs what is already due.
			Thread.sleep(100);
		}
		return false;
	}

	private AlertDialog updateDialog() throws Exception {
		// The dialog comes only after the answer has been posted back to the main thread.
		assertTrue(waitFor(0, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本，是否升级？", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/** A main XML in the cache, as an earlier start leaves it. */
	private void cached() throws Exception {
		cache.getParentFile().mkdirs();
		// A minimal XML is enough for the app to treat the cache as present.
		Files.write(cache.toPath(), "<nodes/>".getBytes("UTF-8"));
	}

	private static Intent nextStarted(WelcomeActivity welcome) {
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void newerVersionCancelledDownloadsMainXmlAndOpensMain() throws Exception {
		// A fresh install has no cache; the served update.xml names a version newer than the
		// installed one.
		assertFalse(cache.exists());
		WelcomeActivity welcome = welcome();
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(0, () -> shadowOf(welcome).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// The cache must hold exactly the served main XML.
		assertEquals(served("manualXml/main.xml"),
				new String(Files.readAllBytes(cache.toPath()), "UTF-8"));
	}

	/**
	 * Shows the welcome screen once its update check has had its answer: the looper runs the fade
	 * at once, and after its end has entered the main screen the screen takes no more answers.
	 */
	private static WelcomeActivity welcome() throws Exception {
		// Counted before create(), which sends the check, so the loop can see the new request
		// arrive.
		long asked = requests("/update/update.xml");
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).create();
		for (int wait = 0; wait < 100 && requests("/update/update.xml") == asked; wait++) {
			Thread.sleep(50);
		}
		// Once the request is logged, another 500 ms lets its answer be handled before the screen
		// goes on.
		Thread.sleep(500);
		return welcome.start().postCreate(null).resume().visible().get();
	}

	private static void serverVersion(String version) {
		StandIn.route("/update/update.xml", r -> StandIn.Reply.xml("<info><version>" + version + "</version></info>"));
	}

	private static long requests(String path) {
		// The server thread appends to the log, so it is read under the log's lock.
		synchronized (StandIn.LOG) {
			return StandIn.LOG.stream().filter(r -> path.equals(r.path())).count();
		}
	}

	@Test
	public void sameVersionOnAFreshInstallFetchesMainXmlOnceThenGoesOnToMainWithoutDialog() throws Exception {
		serverVersion("1.0.0");
		long before = requests("/manualXml/main.xml");
		// The gate holds the main XML's answer until open(); try-with-resources closes it on every
		// exit.
		try (StandIn.Gate gate = StandIn.gate("/manualXml/main.xml")) {
			WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
			// the fade has ended and asked for the main XML, off the main thread
			assertTrue(waitFor(500, () -> requests("/manualXml/main.xml") > before));
			gate.open();
			assertTrue(waitFor(500, () -> shadowOf(welcome).peekNextStartedActivity() != null));
			assertFalse(gate.waitedOut);
			// With the answer held back, MainActivity cannot have started before the download was
			// written.
			assertTrue("the main XML is cached before the main screen opens", cache.exists());
			assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
			// MainActivity is started once only.
			assertNull(nextStarted(welcome));
			assertNull(ShadowDialog.getLatestDialog());
			// The main XML is fetched exactly once.
			assertEquals(1, requests("/manualXml/main.xml") - before);
		} finally {
			StandIn.route("/update/update.xml", r -> StandIn.file(r.path()));
		}
	}

	/** Installed 1.0.0: major first, then minor, then patch. */
	@Test
	public void onlyANewerVersionIsOffered() throws Exception {
		cached();
		// Installed 1.0.0: the first three are not newer; 0.10.0 is older because its major 0
		// loses to 1 before its minor is looked at. Index 3 onward is newer.
		String[] versions = { "0.9.9", "1.0.0", "0.10.0", "1.0.1", "1.1.0", "2.0.0" };
		try {
			for (int i = 0; i < versions.length; i++) {
				serverVersion(versions[i]);
				// Clears the previous round's dialog so it cannot be seen in this one.
				ShadowDialog.reset();
				long asked = requests("/update/update.xml");
				welcome();
				if (i >= 3) {
					assertTrue(versions[i], waitFor(0, () -> ShadowDialog.getLatestDialog() != null));
				} else {
					// the answer has come and had time to be handled
					assertTrue(waitFor(0, () -> requests("/update/update.xml") > asked));
					// Wait and idle, so a dialog that came late would show up before the null
					// check.
					Thread.sleep(500);
					shadowOf(Looper.getMainLooper()).idle();
					assertNull(versions[i], ShadowDialog.getLatestDialog());
				}
			}
		} finally {
			StandIn.route("/update/update.xml", r -> StandIn.file(r.path()));
		}
	}

	@Test
	public void updateCheckAnsweredAfterTheFadeEnteredMainDoesNothingMore() throws Exception {
		cached();
		long asked = requests("/update/update.xml");
		// Holding the update answer lets the fade end and enter the main screen first.
		try (StandIn.Gate gate = StandIn.gate("/update/update.xml")) {
			WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
			assertTrue(waitFor(500, () -> shadowOf(welcome).peekNextStartedActivity() != null));
			assertTrue(requests("/update/update.xml") > asked);
			// Pops the MainActivity start so that a second start would show below.
			nextStarted(welcome);
			gate.open();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowDialog.getLatestDialog());
			assertNull(nextStarted(welcome));
		}
	}

	@Test
	public void failedFirstDownloadIsShown() throws Exception {
		// With the server down and no cache the first download fails.
		StandIn.stop();
		try {
			WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
			assertTrue(waitFor(500, () -> "网络连接失败，请检查您网络是否可用".equals(ShadowToast.getTextOfLatestToast())));
			assertNull(nextStarted(welcome));
		} finally {
			StandIn.start();
		}
	}

	@Test
	public void acceptedUpdateWithoutStorageClosesItsProgress() throws Exception {
		cached();
		welcome();
		AlertDialog update = updateDialog();
		// Unmounted after the dialog is shown but before the click, so the accepted download has
		// nowhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The latest dialog is now the download's progress, which must have closed.
		assertTrue(waitFor(0, () -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void foreignApkIsRefusedAndMainOpens() throws Exception {
		WelcomeActivity welcome = welcome();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(waitFor(0, () -> shadowOf(welcome).peekNextStartedActivity() != null));
		assertEquals("获取最新apk失败", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertNull("no install was started", nextStarted(welcome));
		assertFalse(progress.isShowing());
		// The bar reached the full length of the served AnQing.apk, so the download ended before
		// the file was refused.
		long apk = new File(StandIn.data(), "files/update/AnQing.apk").length();
		assertEquals(apk, ((ProgressDialog) progress).getProgress());
		// The refused file must be gone from the external storage root.
		assertFalse("the refused apk is deleted",
				new File(Environment.getExternalStorageDirectory(), "AnQing.apk").exists());
		// With no cache at start, the main XML is still downloaded before MainActivity opens.
		assertTrue(cache.exists());
	}

	@Test
	public void foreignApkWithCacheOpensMainOnceAndWithoutMainXmlNotAtAll() throws Exception {
		cached();
		WelcomeActivity cached = welcome();
		AlertDialog update = updateDialog();
		HomeTest.noneStarted(); // counted from the answer on
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(0, () -> shadowOf(cached).peekNextStartedActivity() != null));
		assertTrue(waitFor(0, () -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("获取最新apk失败", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), nextStarted(cached).getComponent().getClassName());
		assertNull("the main screen is started once", nextStarted(cached));

		cache.delete();
		// Second round: no cache and the main XML answered 404, so after the refused apk nothing
		// is started and no cache is written.
		StandIn.route("/manualXml/main.xml", r -> StandIn.Reply.notFound());
		try {
			ShadowDialog.reset();
			WelcomeActivity uncached = welcome();
			updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(waitFor(0, () -> !ShadowDialog.getLatestDialog().isShowing()));
			assertNull(nextStarted(uncached));
			assertFalse(cache.exists());
		} finally {
			StandIn.route("/manualXml/main.xml", r -> StandIn.file(r.path()));
		}
	}

	@Test
	public void withoutNetworkOpensMainOnlyWithCache() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// No active network and no server at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		StandIn.stop();
		try {
			WelcomeActivity first = Robolectric.setupActivity(WelcomeActivity.class);
			// Without a cache this start shows the toast and stays.
			assertTrue(waitFor(500, () -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast())));
			assertNull(nextStarted(first));
			assertNull(ShadowDialog.getLatestDialog());

			// With a cache the same start without network goes on to MainActivity.
			cached();
			ShadowToast.reset();
			WelcomeActivity second = Robolectric.setupActivity(WelcomeActivity.class);
			assertTrue(waitFor(500, () -> shadowOf(second).peekNextStartedActivity() != null));
			assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
			assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
		} finally {
			StandIn.start();
		}
	}
}
