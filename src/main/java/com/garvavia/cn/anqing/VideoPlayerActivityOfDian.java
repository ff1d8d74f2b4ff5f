/*
 * Plays a video whose stream address arrives in the launching Intent, in a fullscreen landscape
 * window. onCreate reads the extras, wires the VideoView listeners, then calls play(). play()
 * builds an authenticated stream URL and posts the news and node ids to a server on a worker
 * thread. If the server's JSON names a separate clip, that clip plays first and the stream
 * follows; otherwise the stream plays at once. Any key except volume asks whether to quit;
 * confirming sends a notice carrying the stream URL, then finishes.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garvavia.cn.bean.JsonBenan;
import com.garvavia.cn.util.AppTools;
import com.garvavia.cn.util.HttpUntils;
import com.garvavia.cn.util.JsonUntils;
import com.garvavia.cn.util.Md5;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerActivityOfDian extends Activity {
	private Context mContext;
	private ImageView image;
	private ProgressDialog dialog;
	private VideoView videoView;
	/**
	 * Raw stream address from the "path" extra, with CR/LF removed and trimmed; every URL play()
	 * builds starts from it.
	 */
	private String prePlayUrl;
	/**
	 * Clip path taken from the server reply, written on the worker thread and read on the UI
	 * thread; null or empty means the stream plays directly.
	 */
	private String play_path;
	/**
	 * Stream URL with the auth query that play() built; the quit notice reuses it.
	 */
	String playPath;
	private String newsid;
	private String nodeid;
	/**
	 * Raw server reply; it stays null if the request or the read fails.
	 */
	private byte[] sate;

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏顶部状态栏

		setContentView(R.layout.playpreview);
		mContext = this;

		// Must run before initView() and play(), because it fills videoView and the three id
		// fields they read.
		findView();

		initView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏

		play(prePlayUrl);

		// Replaces the touch listener set in initView(); this one only returns false, so touches
		// are not consumed.
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoPlayerActivityOfDian");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoPlayerActivityOfDian");
		MobclickAgent.onResume(this);
	}

	private void findView() {
		Intent intent = getIntent();
		// All three extras must be present: a missing one is null and the replaceAll call throws.
		prePlayUrl = intent.getStringExtra("path").replaceAll("\r", "")
				.replaceAll("\n", "").trim();
		newsid = intent.getStringExtra("newid").replaceAll("\r", "")
				.replaceAll("\n", "").trim();
		nodeid = intent.getStringExtra("nodeid").replaceAll("\r", "")
				.replaceAll("\n", "").trim();

		System.out.println("RtspActivity --> --> --> -->" + prePlayUrl);
		videoView = (VideoView) findViewById(R.id.rtsp_player);
	}

	private void initView() {

		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Clears the view background once the media is ready, or when it fails, so the
				// surface is not covered.
				videoView.setBackgroundDrawable(null);
			}
		});

		videoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				return false;
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoView.setBackgroundDrawable(null);
				return false;
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Default end of playback closes the screen; play() may replace this listener when
				// a clip plays first.
				finish();
			}
		});

	}

	private void play(final String rtspUrl) {
		playPath = rtspUrl + "?" + getAuthString();

		Map<String, String> maps_hash = new HashMap<String, String>();
		maps_hash.put("newsId", newsid);
		maps_hash.put("nodeId", nodeid);
		// 播放控制在工作线程上取，结果交回界面线程设置视频
		new Thread() {
			// The POST and its parsing run here, off the UI thread; only view calls are sent back
			// through runOnUiThread.
			public void run() {

				InputStream inpustream = HttpUntils
						.getInputStreamByPost(
								"http://www.tvstation.example:8080/soms4/servlet/AppInterfaceServlet?",
								maps_hash, "utf-8");

				try {
					sate = HttpUntils.readStream(inpustream);

				} catch (Exception e) {
					e.printStackTrace();
				}

				System.out.println("sate" + (sate == null ? null : new String(sate)));

				List<JsonBenan> jsonlit = sate == null ? null : JsonUntils
						.getJosnBean(new String(sate));

				// If several entries have type 2, the last one wins, and only its first child's
				// path is used.
				for (int i = 0; jsonlit != null && i < jsonlit.size(); i++) {
					if (new Integer(jsonlit.get(i).getTotle_type().trim())
							.intValue() == 2) {
						play_path = jsonlit.get(i)
								.getChildlist().get(0).getPlay_path().trim();
					}
				}

				runOnUiThread(new Runnable() {
					public void run() {
						// No clip was found, so the authenticated stream plays directly with the
						// default controls.
						if (play_path == null || play_path.equals("")) {

							System.out.println("pathsss" + playPath);
							System.out.println("pathsss" + playPath);
							System.out.println("pathsss" + playPath);
							System.out.println("pathsss" + playPath);
							System.out.println("pathsss" + playPath);

							videoView.setVideoPath(playPath);

						} else {

							// Clip first, with no controls; when it ends, the stream loads with
							// controls, and the end of the stream finishes the activity.
							videoView.setVideoURI(Uri.parse(play_path));
							videoView.setMediaController(null);// 不显示播放控制栏

							videoView.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {

									videoView.setMediaController(new MediaController(
											VideoPlayerActivityOfDian.this));
									// Builds a new auth string instead of reusing playPath, so the
									// timestamp matches when the stream starts.
									videoView.setVideoPath(rtspUrl + "?" + getAuthString());
									videoView.start();

									videoView
											.setOnCompletionListener(new OnCompletionListener() {

												@Override
												public void onCompletion(MediaPlayer mp) {
													finish();
												}
											});
								}
							});

						}

						videoView.requestFocus();
						videoView.start();

						if (videoView.isPlaying()) {
							System.out.println(rtspUrl);
						}
					}
				});
			}
		}.start();
	}

	public String setPath(String path) {
		String result[] = path.split("://");
		String lujingc[] = result[result.length - 1].split("/");
		StringBuffer buffer = new StringBuffer();
		if (lujingc.length > 3) {
			buffer.append(result[0]).append("://");

			for (int i = 0; i < lujingc.length; i++) {
				if (i == lujingc.length - 1)
					buffer.append(lujingc[i]);
				else {
					if (i == 2) {
						String pendings = lujingc[2];
						String at_last = "mp4:" + pendings;
						buffer.append(at_last);
						buffer.append("/");
					} else {
						buffer.append(lujingc[i]);
						buffer.append("/");
					}
				}
			}
			System.out.println("buffer" + buffer.toString());
			System.out.println("buffer" + buffer.toString());
			path = buffer.toString();
		}
		return path;
	}

	public int getRandom() {
		int randomcount;
		do {
			// The cast gives 0 to 999, so the loop only retries draws below 100, about one in ten.
			randomcount = (int) (Math.random() * 1000);// 100-999的随机数
		} while (randomcount < 100 || randomcount >= 1000);

		return randomcount;
	}

	// 按键监听，音量键除外
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {

		// Returning false for volume keys lets the system change the volume as usual.
		if (keyCoder == KeyEvent.KEYCODE_VOLUME_DOWN || keyCoder == KeyEvent.KEYCODE_VOLUME_UP) {

			return false;
		} else {
			new AlertDialog.Builder(this)
					.setTitle("是否退出播放?")
					.setNeutralButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// 通知在工作线程上发送
									new Thread() {
										public void run() {
									try {
										// The stream URL plus "@" and a three-digit random number
										// is sent in the background; finish() runs at once and
										// does not wait for it.
										HttpUntils.getInputStreamByPostFavordeail(playPath
												+ "@" + getRandom());
									} catch (Exception e) {
										e.printStackTrace();
									}
										}
									}.start();
									finish();
								}
							}).setNegativeButton("取消", null).create().show();
		}
		return false;
	}

	// 生成带时间戳和MD5校验的鉴权参数
	private static String getAuthString() {
		// Calendar.MONTH counts from 0, hence the increment below. Months count as 30 days, so the
		// value is a rough seconds count inside the year. For 5 March 10:20:30: (3*30+5)*86400 +
		// 10*3600 + 20*60 + 30 = 8,245,230. The largest value, about 33.8 million, fits in an int.
		Calendar calendar = Calendar.getInstance();
		int nMonth = calendar.get(Calendar.MONTH);
		int nDay = calendar.get(Calendar.DAY_OF_MONTH);
		int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nMin = calendar.get(Calendar.MINUTE);
		int nSecond = calendar.get(Calendar.SECOND);
		nMonth++;
		long lTime = ((nMonth * 30 + nDay) * 24 * 3600 + nHour * 3600 + nMin
				* 60 + nSecond);
		String sTime = lTime + "";

		// nSeq is a new local on each call, so it is always 1.0 here and shows as "1.0" in the
		// output.
		float nSeq = 0;
		nSeq++;
		nSeq %= 10000;

		Md5 md5 = new Md5();

		StringBuffer sAuth = new StringBuffer();
		// Layout: "auth=" + random + time + random + "@" + nSeq + "@" + MD5 of time, salt and
		// nSeq. The random parts are not hashed.
		sAuth.append("auth=").append(AppTools.createRandomNum(4, 1))
				.append(sTime).append(AppTools.createRandomNum(4, 1))
				.append("@").append(nSeq).append("@")
				.append(md5.getMD5ofStr(sTime + "AUTH_SALT_PLACEHOLDER" + nSeq));

		return sAuth.toString();
	}

}
