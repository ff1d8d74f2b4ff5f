/*
 * Tests Layout5, the "more" screen. Each row is fetched fresh from its adapter and clicked, and
 * the activity it starts is read with next. It also checks the search button and Back, both of
 * which open MainActivity. Row 7 turns push on and off, which is read back from the "tuisong"
 * preferences, the row background and JPushInterface's static push days and hours.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Layout5's rows, its Back and search button, push on/off. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	private Layout5 more;

	@Before
	public void open() {
		// A fresh Layout5 for each test, so started activities from one test are not seen by the
		// other.
		more = Robolectric.setupActivity(Layout5.class);
	}

	private View row(int position) {
		ListView rows = (ListView) more.findViewById(R.id.lv_more_list);
		// The clickable part of each row is its messagesend view, taken from a freshly inflated
		// row.
		return rows.getAdapter().getView(position, null, rows).findViewById(R.id.messagesend);
	}

	private String next() {
		return shadowOf(more).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsAndButtonsOpenTheirScreens() {
		// row 0 (the live tab through TabhostS) is taken in MainActivityTest
		Class<?>[] targets = { null, AboutOurActivity.class, ShowHistoryActivity.class,
				ShowCollectionActivity.class, SearchActivity.class, SuggestionActivity.class,
				DialSettingActivity.class, null, SetupActivity.class };
		for (int i = 1; i < targets.length; i++) {
			if (targets[i] != null) {
				row(i).performClick();
				assertEquals(targets[i].getName(), next());
			}
		}
		more.findViewById(R.id.ib_search_for_more_news).performClick();
		assertEquals(MainActivity.class.getName(), next());
		// Back is sent straight to onKeyDown. It must start MainActivity and finish Layout5.
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), next());
		assertTrue(more.isFinishing());

		AboutOurActivity about = Robolectric.setupActivity(AboutOurActivity.class);
		// The first child of the content view is the page layout, and its first TextView holds the
		// about text.
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith("安庆手机台"));
	}

	/**
	 * Checks the saved switch value, the row background and JPushInterface's push days and end
	 * hour. The start hour is 0 whether push is on or off.
	 */
	private void assertPush(String state, int background, int days, int endHour) {
		assertEquals(state, more.getSharedPreferences("tuisong", Context.MODE_PRIVATE)
				.getString("tuisongkaiguan", null));
		assertEquals(background, shadowOf(row(7).getBackground()).getCreatedFromResId());
		assertEquals(days, JPushInterface.pushDays.size());
		assertEquals(0, JPushInterface.pushStartHour);
		assertEquals(endHour, JPushInterface.pushEndHour);
	}

	@Test
	public void pushRowTurnsPushOffAndOnAgain() {
		// JSspush set push on at the application's start
		assertPush("kai", R.drawable.tuisongkai, 7, 23);
		View pushRow = row(7);
		pushRow.performClick();
		assertEquals(R.drawable.tuisongguan, shadowOf(pushRow.getBackground()).getCreatedFromResId());
		assertPush("guan", R.drawable.tuisongguan, 0, 0);
		// started is cleared so the next click can be seen starting push again, as asserted at the
		// end.
		JPushInterface.started = false;
		pushRow.performClick();
		assertEquals(R.drawable.tuisongkai, shadowOf(pushRow.getBackground()).getCreatedFromResId());
		assertPush("kai", R.drawable.tuisongkai, 7, 23);
		assertTrue(JPushInterface.started);
	}
}
