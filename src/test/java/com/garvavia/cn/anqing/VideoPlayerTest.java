/*
 * One Robolectric test of VideoPlayerActivity: the shadow media player is told the URL lasts
 * 200000 ms, the player the activity creates is captured, and the activity is built with the URL
 * as a Serializable "path" extra and a title. The test then fires a 40 % buffering update, moves
 * the main looper's clock to read the status popup, and moves it past the end of the media to see
 * the activity finish.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** VideoPlayerActivity plays "path" and shows its position and buffering with MediaStatusShowwer. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	@Test
	public void playsTheSerializablePathAndShowsPositionAndBufferingUnderTheVideo() {
		String path = "http://media.example/vod/news3003.mp4";
		// MediaInfo takes the duration, 200000 ms, and the preparation delay, here 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(200000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// The player is private to the activity, so it is captured as the shadow creates it.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		Bundle b = new Bundle();
		b.putSerializable("path", path); // as Layout1 hands it on
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtras(b)
				.putExtra("title", "安庆新闻");
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		assertEquals("安庆新闻", ((TextView) activity.findViewById(R.id.videoplayer_title)).getText().toString());
		// Runs the posted prepare and start so playback is under way.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(player[0]).isReallyPlaying());

		// The listener the activity registered is read from MediaPlayer's field and called
		// directly with 40 %.
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player[0], "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(player[0], 40);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));

		PopupWindow status = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(status.isShowing());
		View shown = status.getContentView();
		ProgressBar bar = (ProgressBar) shown.findViewById(R.id.showbar);
		// The bar runs from 0 to 1000, so its value is position × 1000 / 200000; at 49000 ms that
		// is 245.
		assertEquals(1000L * player[0].getCurrentPosition() / 200000, bar.getProgress());
		// 245 means at least 49 s of the 50 s moved have been played.
		assertTrue(bar.getProgress() >= 245);
		// 40 % of 1000 is 400.
		assertEquals(400, bar.getSecondaryProgress());
		assertEquals("40", ((TextView) shown.findViewById(R.id.showfag)).getText().toString());

		// Another 200 s passes the 200 s duration, so playback completes and the activity closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertTrue(activity.isFinishing());
	}
}
