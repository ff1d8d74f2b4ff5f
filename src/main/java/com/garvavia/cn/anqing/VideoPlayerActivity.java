/*
 * Plays a video in a surface. onCreate builds a MediaPlayer, registers its listeners and starts
 * asynchronous preparation, and surfaceCreated hands the display to the player once the surface
 * exists. When preparation ends, playback starts and the status bar is shown under the surface,
 * reading position, duration and buffer through playerControl. Completion, a player error or a
 * failed setup all close the activity. onDestroy then hides the status bar and releases the
 * player.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaStatusShowwer;

/**
 * 播放"path"（String或Serializable的String）的视频，"title"为标题。播放中MediaStatusShowwer
 * 停在视频下方，显示播放进度和缓冲；播完或出错即关闭。
 */
public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback {
	private SurfaceView surfaceView;
	private MediaPlayer mediaPlayer;
	private MediaStatusShowwer statusShowwer;
	/**
	 * Last percentage reported by onBufferingUpdate, 0 until the first update arrives.
	 */
	private int bufferPercent;

	// MediaStatusShowwer读的是这个播放器的进度、时长和缓冲
	private MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl() {
		public void seekTo(long pos) {
			// Narrows the position to the int milliseconds that MediaPlayer.seekTo takes.
			mediaPlayer.seekTo((int) pos);
		}

		public long getCurrentPosition() {
			return mediaPlayer.getCurrentPosition();
		}

		public long getDuration() {
			return mediaPlayer.getDuration();
		}

		public int getBufferPercentage() {
			return bufferPercent;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.videoplayer);
		// Reading through getSerializableExtra accepts the path whether it was put as a String or
		// as a Serializable.
		String path = (String) getIntent().getSerializableExtra("path");
		((TextView) findViewById(R.id.videoplayer_title)).setText(getIntent().getStringExtra("title"));
		surfaceView = (SurfaceView) findViewById(R.id.videoplayer_surface);
		surfaceView.getHolder().addCallback(this);

		statusShowwer = new MediaStatusShowwer(this);
		statusShowwer.setAnchorView(surfaceView);
		statusShowwer.setMediaPlayer(playerControl);

		// The player exists before the try below, so onDestroy can release it even when setup
		// fails.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				// 视频挂到窗口上以后才能在它下面显示
				surfaceView.post(new Runnable() {
					public void run() {
						statusShowwer.show(0);
					}
				});
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// The field is read by getBufferPercentage on the status bar's side.
				bufferPercent = percent;
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoPlayerActivity.this, "视频暂无法播放。", Toast.LENGTH_LONG).show();
				finish();
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// onCompletion.
				return true;
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		try {
			// A missing path makes path.trim() throw a NullPointerException, which the catch turns
			// into the toast and finish. trim also drops stray spaces around the address.
			mediaPlayer.setDataSource(path.trim());
			// Preparation runs in the background, and onPrepared starts playback when it is done.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "视频暂无法播放。", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		statusShowwer.hide();
		// release frees the player's native resources; the player can't be used afterwards.
		mediaPlayer.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display is attached whenever the surface appears, before or after preparation
		// finishes.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
