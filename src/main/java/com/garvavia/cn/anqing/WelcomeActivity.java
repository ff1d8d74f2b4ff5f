/*
 * Shows a splash image that fades in over three seconds while a worker thread checks for a newer
 * app version, then opens MainActivity once the cached XML file is available. Worker threads for
 * the update check, the XML download and the apk download post integer codes to mhandler, which
 * runs on the main thread and chooses whether to enter, show a notice or offer the update. The
 * kaiguan_doen flag is shared by the fade-end listener, showUpdateDialog and onPause. Once it is
 * false, the fade end does nothing, and entry is left to the update dialog's buttons or to
 * onRestart. The cache file's location comes from the URL's hash, so every path checks the same
 * file.
 */
package com.garvavia.cn.anqing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvavia.cn.bean.UpdateInfo;
import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.cn.service.UpdateInfoService;
import com.garvavia.cn.util.DownloadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 1.显示的是welcome界面 并获取服务器最新版本号
 * 2.动画结束后开始判断手机的网络状态
 *    状态值 2不可用，3其他网络，4移动网络，5wifi
 * 3.判断本地是否有数据缓存
 * 	1） 网络不可用：提示用户检查网络，有缓存数据则进入程序
 *  2） 网络可用：有缓存数据即刻进入程序，同时开启线程去服务器拿最新的数据；
 *      没有缓存数据则先下载数据再进入程序
 */
public class WelcomeActivity extends Activity {


	private String url = PublishIdel.PATHFORLOAD;
	//保存到本地的xml目录
	private String path = Environment.getExternalStorageDirectory()  
			+ "/AnQing/XML1/"+url.hashCode()+".xml";
	/**
	 * file, the cacheFile built inside onCreate and the file in Downladxmlfirst all resolve to dir
	 * plus url.hashCode() plus ".xml", so they test the same location.
	 */
	private File file = new File(path);
	private String dir = Environment.getExternalStorageDirectory() 
				+"/AnQing/XML1/";
	private LinearLayout ll_show_pic;
	/**
	 * One of these two backgrounds is picked at random on each launch.
	 */
	private int[] draw = {R.drawable.welcome,R.drawable.animsts};
	
	public static final int SUCCESS_DOWNLOAD_DB = 5;
	public static final int ERROR_DOWNLOAD_DB = 6;
	
	private String version;
	// 获取服务器最新版本号
	private UpdateInfo updateInfo;
	// 下载进度对话框
	private ProgressDialog mPb;

	// 成功下载apk
	public static final int SUCCESS_DOWNLOAD_APK = 7;
	// 下载apk失败
	public static final int ERROR_DOWNLOAD_APK = 8;
	// 成功获取更新信息
	public static final int SUCESS_GET_UPDATEINOF = 9;
	// 获取更新信息失败
	public static final int ERROR_GET_UPDATEINOF = 10;
	

	
	private Dialog mUpdateInfoDialog;
	private File apkFile;
	private PackageManager pm;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.welcome);
		//系统版本高于 API 8 时启用严格模式
		String ver = Build.VERSION.SDK;
		// Build.VERSION.SDK is a string, so it is parsed before the comparison. The thread policy
		// only logs disk and network access on the main thread, while the VM policy kills the
		// process on a leaked SQLite object.
		if(new Integer(ver.trim()).intValue() > 8){
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        	.detectDiskReads()
	        .detectDiskWrites()
	        .detectNetwork()
	        .penaltyLog()
	        .build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	        .detectLeakedSqlLiteObjects()
	        .penaltyLog()
	        .penaltyDeath()
	        .build());
		}
		ll_show_pic = (LinearLayout) this.findViewById(R.id.ll_show_pic);
		//图片显示
		int index = (int)(Math.random()*draw.length);
		// Math.random() is below 1.0, so with two drawables the cast gives index 0 or 1 and never
		// overflows the array.
		ll_show_pic.setBackgroundResource(draw[index]);
		// 获取更新信息
		new Thread(new CheckVersionTask()).start();
		// The listener registered below fires when this 3000 ms fade finishes, and that is the
		// earliest point the network path can enter the app.
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(3000);
		ll_show_pic.setAnimation(anim);
		anim.setAnimationListener(new AlphaAnimation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@SuppressWarnings("unused")
			@Override
			public void onAnimationEnd(Animation animation) {
				// False once the update dialog has been shown or the screen has been paused; in
				// that case the fade end starts nothing.
				if (kaiguan_doen) {
					// 获取网络连接状态值
					// 如果有缓存直接进入并后台进行数据更新
					// 如果没有缓存先下载数据
					int networkState = getNetworkState(WelcomeActivity.this);
					// Codes come from getNetworkState: 2 means not connected, and 3, 4 and 5
					// mean connected.
					if (networkState == 2) {
						Toast.makeText(WelcomeActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
						// With no network the app is entered only if a cached file exists;
						// otherwise the user stays here after the notice.
						if(file.exists())
						{
							loadMainUI();
						}
					} else if (networkState == 3 || networkState == 4
							|| networkState == 5) {
						if(file.exists())
						{
							// Code 3 enters at once on the cached data, and the refresh below
							// keeps running after this screen finishes.
							Message msg = new Message();
							msg.what = 3;
							mhandler.sendMessage(msg);
							new Thread(new Runnable() {
								@Override
								public void run() {
									// A result of 4 is treated as a connection failure and
									// reported through code 16; any other result is ignored.
									int s =DownloadXmlTOLocal.downloadXml(url);
									if(s==4){
										Message msg = new Message();
										msg.what = 16;
										msg.obj = "网络连接失败，请检查您网络是否可用";
										mhandler.sendMessage(msg);
									}
								}
							}).start();
						}else{
							// Without a cache the first download runs on a worker thread, and
							// code 1 enters once the file is there.
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Rebuilt from dir and the same hash, so this equals the path
									// field.
									String path = dir + String.valueOf(url.hashCode())
											+ ".xml";
									File cacheFile = new File(path);
									if (!cacheFile.exists()) {
											int s =DownloadXmlTOLocal.downloadXml(url);
											if(s==4){
												Message msg = new Message();
												msg.what = 12;
												msg.obj = "网络连接失败，请检查您网络是否可用";
												mhandler.sendMessage(msg);
											}else if(s== 2){
												// For result 2, the retry loop keeps downloading in
												// the background; the existence check below still
												// runs right away.
												new Thread(new Downladxmlfirst()).start();
											}
									}
									// Checked again after the download attempt, so code 1 is sent
									// only when a file is actually on disk.
									if (cacheFile.exists()) {
										mhandler.sendEmptyMessage(1);
									}
								}
							}).start();
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * Codes 1–4, 8, 10 and 9 without a newer version enter the main screen only when the cache
	 * file exists; otherwise the end of the fade downloads it and enters. 7 and 8 close the apk
	 * progress dialog, 9 and 10 handle the update check, and 15 starts a background download and
	 * then enters. Codes 12 and 16 show their failure notice. A finished screen handles no more
	 * codes, so the main screen is entered once.
	 */
	private Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (file.exists()) {
					loadMainUI();
				}
				break;
			case 2:
				if (file.exists()) {
					loadMainUI();
				}
				break;
			case 3:
				if (file.exists()) {
					loadMainUI();
				}
				break;
			case 4:
				if (file.exists()) {
					loadMainUI();
				}
				break;
			case SUCCESS_DOWNLOAD_APK:
				mPb.dismiss();
				//安装APK
				installApk();
				break;
			case ERROR_DOWNLOAD_APK:
				mPb.dismiss();
				if (file.exists()) {
					loadMainUI();
				}
				break;
			case SUCESS_GET_UPDATEINOF:
				// The server version must have at least three dot-separated integer parts, and the
				// installed versionName must too; otherwise parsing throws inside the handler.
				String upversion =updateInfo.getVersion();
				System.out.println("upversion"+upversion);
				System.out.println("upversion"+upversion);
				System.out.println("upversion"+upversion);
				
				String[] serverVersion = upversion
						.split("\\.");
				int tense = Integer.parseInt(serverVersion[0].trim());
				int point = Integer.parseInt(serverVersion[1].trim());
				int second = Integer.parseInt(serverVersion[2].trim());

				version = getVersion();
				String[] pageVersion = version.split("\\.");
				System.out.println("pageVersion"+pageVersion[0]);
				System.out.println("pageVersion"+pageVersion[1]);
				System.out.println("pageVersion"+pageVersion[2]);
				int pageVt = Integer.parseInt(pageVersion[0].trim());
				int pageVp = Integer.parseInt(pageVersion[1].trim());
				int pageVs = Integer.parseInt(pageVersion[2].trim());
				// Compared part by part: server 2.1.0 against installed 2.0.5 gives equal first
				// parts and 1 > 0, so the dialog opens; 2.0.5 against 2.0.5 falls through to
				// entry.
				if (tense > pageVt) {
					System.out.println("tense"+tense);
					showUpdateDialog();
				} else if (tense == pageVt && point > pageVp) {
					System.out.println("point"+point);
					showUpdateDialog();
				} else if (tense == pageVt && point == pageVp && second > pageVs) {
					System.out.println("second"+second);
					showUpdateDialog();
				} else if (file.exists()) {
					loadMainUI();
				}
				break;
			case ERROR_GET_UPDATEINOF:
				if (file.exists()) {
					loadMainUI();
				}
				break;
			case 15:
				new Thread(new Downladxmlfirst()).start();
				loadMainUI();
				break;
			case 12:
			case 16:
				Toast.makeText(WelcomeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs off the main thread and calls downloadXml repeatedly until the cache file exists, with
	 * no delay or attempt limit between calls.
	 */
	private class Downladxmlfirst implements Runnable {
		
		@Override
		public void run() {
				File file_load_main = new File(path);
				// 一直下载直到本地缓存文件存在
				while (!file_load_main.exists()) {
					DownloadXmlTOLocal.downloadXml(url);
				}
		}
	}
	/**
	 * apkFile is set by DownloadApkTask before it posts SUCCESS_DOWNLOAD_APK, so it is already
	 * filled when this runs from the handler.
	 */
	protected void installApk() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 自动更新任务类
	 */
	private final class DownloadApkTask implements Runnable {

		/**
		 * Started only from the update dialog's confirm button, after mPb has been created and
		 * shown; mPb is passed on so the download can report progress.
		 */
		@Override
		public void run() {
			// sd卡不可用时不下载，关闭进度框
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The handler dismisses mPb for this code and enters if the cache file exists.
				mhandler.sendEmptyMessage(ERROR_DOWNLOAD_APK);
				return;
			}

			try {
				// 暂停2秒
				SystemClock.sleep(2000);
				// 下载apk
				apkFile = DownloadManager.downloadApk(
						updateInfo.getUrl(), mPb);
				// A file that failed to download, or one whose signature set differs from the
				// installed app's, is deleted and routed into the failure branch by the exception
				// below.
				if (apkFile == null || !isSignedLikeThisApp(apkFile)) {
					if (apkFile != null) {
						apkFile.delete();
					}
					throw new IllegalStateException("apk signature does not match installed package");
				}
				// 发送成功下载apk的消息
				Message msg = new Message();
				msg.what = SUCCESS_DOWNLOAD_APK;
				mhandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// time is read here, just before the checks below, so each elapsed-time test sees
				// only a few milliseconds and the two-second sleep runs in practice.
				long time = System.currentTimeMillis();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "获取最新apk失败", 0)
						.show();
					}
				});
				// With a cached file no message is sent here; entry comes from ERROR_DOWNLOAD_APK
				// at the end.
				if(file.exists())
				{
					long temp = System.currentTimeMillis();
					if (temp - time < 2000) {
						SystemClock.sleep(2000);
					}
				}else{
					// downloadXml results 2, 3 and 4 are forwarded as the same handler codes, each
					// of which enters only if the file now exists.
					int i = DownloadXmlTOLocal.downloadXml(url);
					if (4 == i) {
						long temp = System.currentTimeMillis();
						if (temp - time < 2000) {
							SystemClock.sleep(2000);
						}
						Message msg = new Message();
						msg.what = 4;
						mhandler.sendMessage(msg);
					} else if (3 == i) {
						long temp = System.currentTimeMillis();
						if (temp - time < 2000) {
							SystemClock.sleep(2000);
						}
						Message msg = new Message();
						msg.what = 3;
						mhandler.sendMessage(msg);
					} else if (2 == i) {
						long temp = System.currentTimeMillis();
						if (temp - time < 2000) {
							SystemClock.sleep(2000);
						}
						Message msg = new Message();
						msg.what = 2;
						mhandler.sendMessage(msg);
					} else {
						long temp = System.currentTimeMillis();
						if (temp - time < 2000) {
							SystemClock.sleep(2000);
						}
					}
				}
				// 下载失败
				Message msg = new Message();
				// Sent on every failure, after any code above, so the progress dialog always
				// closes. A second entry request is dropped by the handler's isFinishing check.
				msg.what = ERROR_DOWNLOAD_APK;
				mhandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 判断手机网络状态
	 * 
	 * @param context
	 * @return 2不可用，3其他网络，4移动网络，5wifi
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case, like a
		// network that is present but not connected, maps to 2.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 4;
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 5;
			} else {
				// Any connected type other than mobile or Wi-Fi, for example Ethernet, maps to 3.
				return 3;
			}
		} else{
			return 2;
		}
	}

	
	/**
	 * Starts true so the first fade end can proceed. Both showUpdateDialog and onPause clear it,
	 * and nothing in this class sets it back.
	 */
	private boolean kaiguan_doen =true;
	protected void showUpdateDialog() {
		// Cleared before the dialog appears so a fade that ends later does not enter the app
		// behind it.
		kaiguan_doen = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本，是否升级？");
		builder.setMessage(updateInfo.getDescription());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Created here, before DownloadApkTask starts, because that task and the handler
				// both use mPb.
				mPb = new ProgressDialog(WelcomeActivity.this);
				mPb.setCancelable(false);
				mPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mPb.setMessage("正在下载最新的apk");
				mPb.show();
				// 下载最新apk
				new Thread(new DownloadApkTask()).start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			// Declining follows the same steps as the failure branch of DownloadApkTask, except
			// that with a cache this thread calls loadMainUI itself instead of posting a code.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 后台检查数据缓存后进入主界面
				new Thread(new Thread(){
					@Override
					public void run() {
						// 记录开始时间
						long time = System.currentTimeMillis();
						if(file.exists())
						{
							long temp = System.currentTimeMillis();
							if (temp - time < 2000) {
								SystemClock.sleep(2000);
							}
							loadMainUI();
						}else{
							int i = DownloadXmlTOLocal.downloadXml(url);
							if (4 == i) {
								long temp = System.currentTimeMillis();
								if (temp - time < 2000) {
									SystemClock.sleep(2000);
								}
								Message msg = new Message();
								msg.what = 4;
								mhandler.sendMessage(msg);
							} else if (3 == i) {
								long temp = System.currentTimeMillis();
								if (temp - time < 2000) {
									SystemClock.sleep(2000);
								}
								Message msg = new Message();
								msg.what = 3;
								mhandler.sendMessage(msg);
							} else if (2 == i) {
								long temp = System.currentTimeMillis();
								if (temp - time < 2000) {
									SystemClock.sleep(2000);
								}
								Message msg = new Message();
								msg.what = 2;
								mhandler.sendMessage(msg);
							} else {
								long temp = System.currentTimeMillis();
								if (temp - time < 2000) {
									SystemClock.sleep(2000);
								}
								// Results other than 2, 3 and 4 are posted under their own value;
								// only the codes listed in the handler have any effect.
								mhandler.sendEmptyMessage(i);
							}
						}
						// The anonymous Thread was created without a Runnable, so super.run() does
						// nothing here.
						super.run();
					}
				}).start();
			}
		});

		// Kept in a field so onStop can dismiss it.
		mUpdateInfoDialog = builder.create();
		mUpdateInfoDialog.show();
	}

	/**
	 * On success the handler compares versions. When the result is null, ERROR_GET_UPDATEINOF
	 * enters if the cache exists. An exception sends no message, which leaves entry to the fade
	 * end.
	 */
	private final class CheckVersionTask implements Runnable {

		@Override
		public void run() {
			try {
				updateInfo = UpdateInfoService.getUpdateInfo(PublishIdel.UPDATES);
				// 判断是否获取成功
				if (updateInfo != null) {
					// 表示获取成功
					Message msg = new Message();
					msg.what = SUCESS_GET_UPDATEINOF;
					mhandler.sendMessage(msg);
				} else {
					// 表示获取失败
					mhandler.sendEmptyMessage(ERROR_GET_UPDATEINOF);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Reads the signatures of the downloaded archive and of the installed package and accepts the
	 * file only if the package names match and the two signature sets are equal.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// A missing or empty signature list, or a different package name, rejects the file. So
			// does any exception caught below, including a name lookup failure.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Comparing as sets ignores order and duplicates: archive [A, B] and installed [B, A]
			// count as equal, while [A] and [A, B] do not.
			return new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<android.content.pm.Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the installed versionName, or null if the lookup throws.
	 */
	private String getVersion() {
		String versionName = null;
		try {
			pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * finish() removes this screen from the back stack, so Back from MainActivity does not return
	 * here. It also makes isFinishing true, which stops the handler from acting on later codes.
	 */
	protected void loadMainUI() {
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}


	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		
		Log.i("SB", "onDestroy");
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		// Cleared here so a fade ending while the screen is in the background does not enter;
		// onRestart covers entry when the user comes back.
		kaiguan_doen = false;
		super.onPause();
		MobclickAgent.onPageEnd("WelcomeActivity");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onRestart() {
		// Coming back to this screen after it was stopped, for example after leaving the apk
		// installer, goes straight to the main screen.
		loadMainUI();
		super.onRestart();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WelcomeActivity");
		MobclickAgent.onResume(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStop() {
		super.onStop();
		// Null until showUpdateDialog has run once.
		if (mUpdateInfoDialog != null) {
			mUpdateInfoDialog.dismiss();
		}
	}
	/**
	 * 判断
	 * @return 0表示连接可用；1表示不可用
	 */
	public int testConnectivityManager() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			// Uses isAvailable rather than isConnected, so it can report 0 while getNetworkState
			// reports 2 for the same network.
			boolean available = networkInfo.isAvailable();
			if (available) {
				Log.i("通知", "当前的网络连接可用");
				return 0;
			} else {
				Log.i("通知", "当前的网络连接不可用");
				return 1;
			}
		}
		return 1;
	}

}
