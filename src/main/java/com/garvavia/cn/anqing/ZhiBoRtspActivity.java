/*
 * Plays a live stream whose address arrives as the "playUrl" extra in a fullscreen VideoView, with
 * an image shown over the video until playback starts. Each play call appends a fresh auth query
 * from getAuthString and a random BVUUID. Listeners set in initView poll the player on Timer
 * threads and post codes to mHandler, which retries play, gives up and finishes, or hides the
 * image on the UI thread. mTimer holds the latest timer so onDestroy can cancel it.
 */
package com.garvavia.cn.anqing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.garvavia.cn.util.AppTools;
import com.garvavia.cn.util.Md5;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ZhiBoRtspActivity extends Activity {
	private VideoView videoView;
	private String rtspUrl = null;
	private ImageView imageview;
	/**
	 * Only the latest timer is kept here; each timer's task cancels itself once its condition is
	 * met.
	 */
	private Timer mTimer;
	/**
	 * Error-retry tick count, shared by every error timer and reset to 0 only when a tick finds
	 * the video playing.
	 */
	private int counts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.play_move);
		// Line breaks are removed because the URL gets a query appended in play.
		rtspUrl = getIntent().getStringExtra("playUrl")
				.replaceAll("\r", "").replaceAll("\n", "");
		findView();
		initView();
		play(rtspUrl);
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RtspActivity");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			videoView.resume();
		}
		MobclickAgent.onPageStart("RtspActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.exit(0);
	}

	/**
	 * The hyphens at indices 8, 13, 18 and 23 are cut out, leaving 32 hex digits, e.g.
	 * "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
	 */
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();
		String uuidStr = str.substring(0, 8) + str.substring(9, 13)
				+ str.substring(14, 18) + str.substring(19, 23)
				+ str.substring(24);
		return uuidStr;
	}

	private void findView() {
		videoView = (VideoView) findViewById(R.id.rtsp_player);
		imageview = (ImageView) findViewById(R.id.videoimageview);

	}

	/**
	 * Timer tasks post here because they run off the UI thread. Code 1 retries play, 2 shows a
	 * message and closes the screen, 10 removes the cover image once frames are playing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				play(rtspUrl);
				break;
			case 2:
				Toast.makeText(ZhiBoRtspActivity.this, "视频暂无法播放。", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 10:
				System.out.println("sadf");
				videoView.setBackgroundDrawable(null);
				imageview.setVisibility(View.GONE);
				break;
			}
		};
	};

	private void initView() {

		// Checks the position every second from one second on; the first position above 0 posts
		// code 10 and stops the timer.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				final Timer timer = new Timer(); // the task stops its own timer
				mTimer = timer;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						int positions = videoView.getCurrentPosition();
						System.out.println("position" + positions);
						if (positions > 0) {
							Message message = new Message();
							message.what = 10;
							mHandler.sendMessage(message);
							timer.cancel();
						}
					}
				}, 1000, 1000);
			}
		});
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to VideoView's own handling.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				return false;
			}
		});
		// Returning true marks the error as handled, so VideoView shows no error dialog of its
		// own.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoView.setBackgroundDrawable(null);
				imageview.setVisibility(View.GONE);
				synchronized (mp) {
					final Timer timer = new Timer(); // the task stops its own timer
					mTimer = timer;
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							counts++;
							if (videoView.isPlaying()) {
								System.out.println("cancel001");
								counts = 0;
								timer.purge();
								timer.cancel();
							} else {
								// Ticks are 5 s apart and counts carries over between errors, so
								// play is retried at counts 5, 10, up to 60 (at most 12 retries).
								// After that a later error ticks 61 with no action and 62 posts
								// code 2.
								if (counts % 5 == 0 && counts <= 60) {
									System.out.println("cance2001");
									Message message = new Message();
									message.what = 1;
									mHandler.sendMessage(message);
									timer.purge();
									timer.cancel();
								} else if (counts > 61) {
									timer.purge();
									timer.cancel();
									Message message = new Message();
									message.what = 2;
									mHandler.sendMessage(message);
								}
							}
						}
					}, 1000, 5000);
				}
				return true;
			}

		});
		// play, called after initView, sets its own completion listener, which replaces this one.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				synchronized (mp) {
					final Timer timer = new Timer(); // the task stops its own timer
					mTimer = timer;
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (videoView.isPlaying()) {
								System.out.println("cance4001");
								timer.cancel();
								timer.purge();
							} else {
								System.out.println("cance5001");
								play(rtspUrl);
								timer.purge();
								timer.cancel();
							}
						}
					}, 1000, 5000);
				}
			}

		});

	}

	private void play(final String rtspUrl) {

		// Each call builds a new query, so every attempt carries a current time stamp and a new
		// BVUUID.
		videoView.setVideoURI(Uri.parse(rtspUrl + "?" + getAuthString()
				+ "&BVUUID=" + getUUID()));
		// The first completion reloads with a new query and a MediaController; the second calls
		// play again, which sets this chain up anew.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				System.out.println("cance6001");
				videoView.setVideoPath(rtspUrl + "?" + getAuthString()
						+ "&BVUUID=" + getUUID());
				videoView.setMediaController(new MediaController(
						ZhiBoRtspActivity.this));
				videoView.requestFocus();
				videoView.start();
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						System.out.println("zhibortsp");
						System.out.println("zhibortsp");
						System.out.println("zhibortsp");
						play(rtspUrl);
					}
				});
			}
		});

		videoView.requestFocus();
		videoView.start();
		
		if(videoView.isPlaying()){
			System.out.println(this.rtspUrl);
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is shown only on the first key-down event, not on repeats from holding the
		// key. Confirming ends the process; cancelling just closes the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);
			dialog2.setTitle("是否退出播放");
			dialog2.setIcon(android.R.drawable.ic_dialog_info);
			dialog2.setNeutralButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							videoView = null;
							System.exit(0);
						}
					});
			dialog2.setNegativeButton("取消", null);

			dialog2.show();
		}

		return false;

	}

	/**
	 * 
	 * 生成播放地址的鉴权参数
	 * 
	 */
	private static String getAuthString() {

		// nSeq is local and starts at 0 on every call, so it is always 1.0 and is written as
		// "1.0".
		float nSeq = 0;
		Calendar calendar = Calendar.getInstance();
		int nMonth = 1 + calendar.get(Calendar.MONTH);
		int nDay = calendar.get(Calendar.DAY_OF_MONTH);
		int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nMin = calendar.get(Calendar.MINUTE);
		int nSecond = calendar.get(Calendar.SECOND);
		// Month counts as 30 days. For 5 March, 10:20:30: (3*30+5)*86400 = 8208000, plus 36000 +
		// 1200 + 30, gives 8245230.
		long lTime = ((nMonth * 30 + nDay) * 24 * 3600) + (nHour * 3600)
				+ (nMin * 60) + nSecond;
		String sTime = lTime + "";
		nSeq = (++nSeq) % 10000;

		Md5 md5 = new Md5();
		StringBuffer sAuths = new StringBuffer();
		// Gives "auth=" + random + sTime + random + "@1.0@" + MD5 of sTime, a fixed string and
		// "1.0".
		sAuths.append("auth=").append(AppTools.createRandomNum(4, 1))
				.append(sTime).append(AppTools.createRandomNum(4, 1))
				.append("@").append(nSeq).append("@")
				.append(md5.getMD5ofStr(sTime + "AUTH_SALT_PLACEHOLDER" + nSeq));
		return sAuths.toString();
	}
}
