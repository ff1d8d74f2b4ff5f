/*
 * Tests MainActivity's tabs and the extras each tab is given. It seeds the cached main.xml so the
 * tabs build without a download. It also checks the channel strip that swaps the news fragment,
 * the switch from Layout5 to the live tab through TabhostS, and LoadMainService. The service test
 * writes a tiny cache file, runs the service, and expects a "cn.jwzt.load_over" broadcast and a
 * cache as long as main.xml.
 */
package com.garvavia.cn.anqing;

import static com.garvavia.cn.anqing.WelcomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.LoadMainService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;

/** The main screen's tabs, what each is given, TabhostS, and LoadMainService. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The reference main.xml in StandIn's data folder. The first test copies it into the cache,
	 * and the service test compares the refreshed cache's length against it.
	 */
	private final File mainXml = new File(StandIn.data(), "files/manualXml/main.xml");

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Intent tabIntent(TabHost host, String tag) {
		// Reads the Intent a tab's content was set up from, through Robolectric's TabHost and
		// TabSpec shadows.
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tabsCarryTheMainXmlNodesAndSwitchThroughTabhostS() throws Exception {
		// The cache name is the hash code of PublishIdel.PATHFORLOAD plus ".xml", under
		// PublishIdel.getDir. Seeding that file lets MainActivity build its tabs from the cache.
		File cache = new File(PublishIdel.getDir + PublishIdel.PATHFORLOAD.hashCode() + ".xml");
		cache.getParentFile().mkdirs();
		Files.copy(mainXml.toPath(), cache.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The "JSTWO" extra is expected to reach the portal tab unchanged, as checked below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("JSTWO", "jstwo")).setup().get();
		HomeTest.waitUntil(() -> HomeTest.homeShown(main));

		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] tags = { "home", "news", "portal", "more", "live" };
		// This loop fixes the tab indices used later: index 3 is "more" and index 4 is "live".
		for (int i = 0; i < tags.length; i++) {
			host.setCurrentTab(i);
			assertEquals(tags[i], host.getCurrentTabTag());
		}
		Intent portal = tabIntent(host, "portal");
		assertEquals(FirstMain.class.getName(), portal.getComponent().getClassName());
		// The portal gets 14 nodes under "INEED" and one advert node under "guanggao_biao", whose
		// first address is the advert XML.
		assertEquals(14, ((List<ListTitleBean>) portal.getSerializableExtra("INEED")).size());
		List<ListTitleBean> ads = (List<ListTitleBean>) portal.getSerializableExtra("guanggao_biao");
		assertEquals(1, ads.size());
		assertEquals("xml/ad/guanggao.xml", ads.get(0).getAddress().get(0));
		assertEquals("jstwo", portal.getStringExtra("JSTWO"));
		assertEquals(Layout5.class.getName(), tabIntent(host, "more").getComponent().getClassName());
		assertEquals(ZhiBoPlay.class.getName(), tabIntent(host, "live").getComponent().getClassName());

		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_home) instanceof FirstMain_1);
		Object firstChannel = main.getSupportFragmentManager().findFragmentById(R.id.fl_news);
		assertTrue(firstChannel instanceof Layout1);
		LinearLayout channels = (LinearLayout) main.findViewById(R.id.ll_channels);
		// Three channel buttons are expected. Clicking the second one (index 1) must replace the
		// fragment shown in fl_news.
		assertEquals(3, channels.getChildCount());
		assertEquals("社会民生", ((TextView) channels.getChildAt(1)).getText().toString());
		channels.getChildAt(1).performClick();
		// Idling the main looper runs the pending fragment transaction before the fragment is read
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(firstChannel, main.getSupportFragmentManager().findFragmentById(R.id.fl_news));
		// the channel downloads its first page in the background
		assertTrue("the picked channel's first address is loaded", waitFor(0, () -> {
			// LOG is streamed inside a block synchronized on LOG itself, as every reader in these
			// tests does.
			synchronized (StandIn.LOG) {
				return StandIn.LOG.stream().anyMatch(r -> r.path().equals("/xml/200/minsheng_1.xml"));
			}
		}));

		// MainActivity starts LoadMainService on its own during setup.
		assertEquals(LoadMainService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());

		// Layout5, embedded in the "more" tab, switches to the live tab through TabhostS
		host.setCurrentTab(3);
		// Layout5 is only created and then given main as its parent, so its TabhostS switch acts
		// on main's TabHost.
		Layout5 more = Robolectric.buildActivity(Layout5.class, tabIntent(host, "more")).create().get();
		shadowOf(more).setParent(main);
		ListView rows = (ListView) more.findViewById(R.id.lv_more_list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.messagesend).performClick();
		// Row 0 moves the TabHost from tab 3 (more) to tab 4 (live).
		assertEquals(4, host.getCurrentTab());
	}

	@Test
	public void loadMainServiceRefreshesTheCacheAndBroadcastsLoadOver() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(),
				"AnQing/XML1/" + PublishIdel.PATHFORLOAD.hashCode() + ".xml");
		cache.getParentFile().mkdirs();
		// The cache starts as a tiny body, so a length equal to main.xml's afterwards shows the
		// service replaced it with the download.
		Files.write(cache.toPath(), "<nodes/>".getBytes("UTF-8"));
		// startCommand with flags 0 and start id 1 runs onStartCommand once.
		Robolectric.buildService(LoadMainService.class).create().startCommand(0, 1);
		assertTrue(waitFor(0, () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> "cn.jwzt.load_over".equals(sent.getAction()))));
		assertEquals(mainXml.length(), cache.length());
	}
}
