/*
 * Full-screen player for an on-demand program that can be preceded by a second clip and reports
 * shakes over a socket. onCreate starts the shake and sound helpers, reads the playUrl, newid and
 * nodeid extras, and calls play. play posts the two ids to a fixed servlet on a worker thread,
 * parses the JSON reply for a clip path, and then switches to the UI thread. If a path was found,
 * that clip plays first without a controller and its completion starts the main program with a
 * fresh auth query string; otherwise the main program plays at once. The activity finishes when
 * the program ends, and a confirmed back key clears videoView so a late UI callback does nothing.
 */
package com.garvavia.cn.anqing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.socket.yaosound.AppContacts;
import com.socket.yaosound.ShakeListener;
import com.socket.yaosound.SocketThread;
import com.socket.yaosound.SoundManager;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播播放视频
 */
public class RtspActivity extends Activity {
	/**
	 * Comes from the required "playUrl" extra with CR and LF removed; getAuthString's result is
	 * appended after a "?" each time it is played.
	 */
	private String rtspUrl;
	private VideoView videoView;
	private ImageView imageview;
	private ShakeListener mShakeListener = null;// 摇动监听
	private SoundManager mSoundManager;// 声音管理
	/**
	 * Raw reply bytes written by the worker thread in play; stays null if the read throws.
	 */
	private byte[] sate; // 返回状态
	/**
	 * Written on the worker thread and read on the UI thread; when several entries match, the last
	 * one wins.
	 */
	private String play_path;// 点播路径

	private String newsid;// 新闻id
	private String nodeid;// 节点id

	private String yaodong_path; // 摇动接口

	/**
	 * System.getProperty returns the default when the property is unset, and Integer.getInteger
	 * also falls back when the value is missing or not a valid integer.
	 */
	private String ip = System.getProperty("yaodong.host", "192.168.1.163"); // ip
	private int port = Integer.getInteger("yaodong.port", 10131); // port

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 消除头部标题栏
		// Keeps the screen awake for the whole time this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 消除电量等提示栏
		setContentView(R.layout.play_move); // 显示主页面
		
		// 初始化摇动所需
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());// 初始化声音管理
		
		// 注册摇动监听
		mShakeListener = new ShakeListener(this);// 摇动监听
		mShakeListener.setOnShakeListener(new Shake());
		mShakeListener.start();
		
		// 接收要播放的Url
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so this call requires playUrl to
		// be present.
		rtspUrl = intent.getStringExtra("playUrl").replaceAll("\r", "").replaceAll("\n", "");
		// 推送和收藏打开的节目不带新闻id和节点id（记为"null"），播放控制没有它的前贴片，直接播放节目
		newsid = String.valueOf(intent.getStringExtra("newid")).replaceAll("\r", "").replaceAll("\n", "").trim();
		nodeid = String.valueOf(intent.getStringExtra("nodeid")).replaceAll("\r", "").replaceAll("\n", "").trim();// 节点id
		yaodong_path = rtspUrl; // 摇动时报给服务器的是正在播放的节目
		
		findView(); // 初始化视图
		initView(); // 视频监听
		// 播放视频
		play(rtspUrl);
	}
	/**
	 * 统计
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RtspActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		// 视频恢复播放
		if (videoView != null) {
			// VideoView.resume reopens the video after the activity returns; the null check covers
			// the field being cleared by the back-key dialog.
			videoView.resume();
		}
		MobclickAgent.onPageStart("RtspActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止摇动监听
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mShakeListener);
	}

	/**
	 * 返回监听
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void findView() {
		videoView = (VideoView) findViewById(R.id.rtsp_player);
		imageview = (ImageView) findViewById(R.id.videoimageview);
	}

	/**
	 * 初始化监听
	 */
	private void initView() {
		//播放控制条设置
		videoView.setMediaController(new MediaController(this) {});
		//开始播放视频监听
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once the video is ready, the placeholder background and image are removed so the
				// frames are visible.
				videoView.setBackgroundDrawable(null);
				imageview.setVisibility(View.GONE);
			}
		});
		//触摸监听
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The fullscreen flag is reapplied on every touch, and returning false leaves the
				// event to VideoView so its controller still toggles.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 消除电量等提示栏
				return false;
			}
		});
		// 出错监听
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The placeholder is cleared on error as well; returning false lets VideoView
				// apply its default error handling.
				videoView.setBackgroundDrawable(null);
				imageview.setVisibility(View.GONE);
				return false;
			}
		});
		// 播放结束监听
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// This listener ends the activity, unless play replaces it with the one that
				// chains the main program after the first clip.
				RtspActivity.this.finish();
			}
		});
	}

	/**
	 * 播放视频
	 */
	private void play(String rstpUrl) {

		// 新闻id  节点id 参数
		Map<String, String> maps_hash = new HashMap<String, String>();
		// Both values may be the literal "null" when the extras were absent.
		maps_hash.put("newsId", newsid);
		maps_hash.put("nodeId", nodeid);
		// 播放控制在工作线程上取，结果交回界面线程设置视频
		new Thread() {
			public void run() {
				InputStream inpustream = null;
				// 连接接口调用状态
				inpustream = HttpUntils.getInputStreamByPost("http://media.example:8080/soms4/servlet/AppInterfaceServlet?", maps_hash, "utf-8");

				try {
					// Any read failure is only printed, so sate can be null when it reaches the
					// parsing step.
					sate = HttpUntils.readStream(inpustream);
					System.out.println("sate" + sate);
					System.out.println("sate" + sate);
					System.out.println("sate" + sate);
					System.out.println("sate" + sate);

				} catch (Exception e) {
					e.printStackTrace();
				}

				System.out.println("sate" + (sate != null ? new String(sate) : null));
		
				// 点播视频解析判断
				List<JsonBenan> jsonlit = sate != null ? JsonUntils.getJosnBean(new String(sate)) : null;
				if (sate != null && jsonlit.size() > 0) {

					if (jsonlit.size() > 0) {
						for (int i = 0; i < jsonlit.size(); i++) {
							// Each entry's type is trimmed and parsed as an integer; only a value
							// of 2, such as " 2 ", selects the entry.
							if (new Integer(jsonlit.get(i).getTotle_type().trim()) == 2) { // 判断点播大小
								// Only the first child of a matching entry is used.
								play_path = jsonlit.get(i).getChildlist().get(0).getPlay_path().trim();
								System.out.println("play_paths" + play_path);
							}

						}
					}
				}
				// The VideoView is driven from the main thread, so the result is handed over with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (videoView == null) { // 回复到达前已确认退出
							return;
						}
						// A non-empty path means the first clip plays first, without a controller;
						// its completion listener below then starts the main program.
						if (play_path != null && !play_path.equals("")) {
							System.out.println("play_paths" + play_path);
							System.out.println("play_paths" + play_path);
							System.out.println("play_paths" + play_path);
							System.out.println("play_paths" + play_path);
							System.out.println("play_paths" + play_path);
			

			

							// 设置数据源
							videoView.setVideoURI(Uri.parse(play_path));
							// 取消播放控制条
							videoView.setMediaController(null);
							// 视频播放、摇动点播监听
							videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// The main program starts with the placeholder background, a
									// fresh auth string made at that moment, and the controller
									// restored.
									videoView.setBackgroundResource(R.drawable.zbj4);
									videoView.setVideoPath(rtspUrl + "?" + getAuthString());
									videoView.setMediaController(new MediaController(RtspActivity.this));
									// 获取焦点
									videoView.requestFocus();
									videoView.start();
									// 监听播放完毕 退出该界面
									videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											RtspActivity.this.finish();
										}
									});
								}
							});
						} else {
							// When no clip path was returned, the main program plays at once with
							// an auth string.
							videoView.setVideoPath(rtspUrl + "?" + getAuthString());
						}
						// 获取焦点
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

	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// 判断 按钮
		if ((keyCoder == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(RtspActivity.this);
			dialog2.setTitle("是否退出播放");
			dialog2.setIcon(android.R.drawable.ic_dialog_info);
			dialog2.setNeutralButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing the field makes the pending UI callback in play return early if the
					// reply arrives after the user confirms.
					videoView = null;
					RtspActivity.this.finish();
				}
			});
			dialog2.setNegativeButton("取消", null);
			dialog2.show();
		}
		return false;
	}

	/**
	 * 设置一个身份验证的串
	 */
	private static String getAuthString() {
		// nSeq is a local that starts at 0, so after the increment and modulo it is always 1,
		// which the float form prints as "1.0" in both places it is used.
		float nSeq = 0;
		Calendar calendar = Calendar.getInstance();
		int nMonth = (calendar.get(Calendar.MONTH) + 1);
		int nDay = calendar.get(Calendar.DAY_OF_MONTH);
		int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nMin = calendar.get(Calendar.MINUTE);
		int nSecond = calendar.get(Calendar.SECOND);
		// Counts months as 30 days; for example March 5, 10:20:30 gives (3*30+5)*86400 + 36000 +
		// 1200 + 30 = 8245230, and the largest case (December 31) still fits in an int.
		long lTime = (nMonth * 30 + nDay) * 24 * 3600 + nHour * 3600 + nMin * 60 + nSecond;
		String sTime = "" + lTime;
		nSeq++;
		nSeq = nSeq % 10000;
		Md5 md5 = new Md5();
		StringBuffer sAuth = new StringBuffer();
		// The result is "auth=", two values from AppTools.createRandomNum around the time, then
		// "@", the sequence, "@", and the MD5 of the time, a fixed literal and the sequence.
		sAuth.append("auth=").append(AppTools.createRandomNum(4, 1)).append(sTime).append(AppTools.createRandomNum(4, 1)).append("@").append(nSeq).append("@")
				.append(md5.getMD5ofStr(sTime + "jwzt" + nSeq));
		return sAuth.toString();
	}

	/**
	 * 摇动视频点播
	 */
	class Shake implements ShakeListener.OnShakeListener {

		// 摇动监听
		@Override
		public void onShake() {
			System.out.println("yaodong_path" + yaodong_path);
			// A new SocketThread is created on every shake, carrying the swing type and
			// yaodong_path, which holds the main program's URL.
			new SocketThread(ip, port, RtspActivity.this, AppContacts.swing_two_type, yaodong_path);
		}
	}
}
