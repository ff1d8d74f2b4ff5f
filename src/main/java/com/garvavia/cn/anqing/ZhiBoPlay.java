package com.garvavia.cn.anqing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.tabg.TabhostS;
import com.garvavia.cn.adapter.ExApter;
import com.garvavia.cn.adapter.ImageAdapter;
import com.garvavia.cn.bean.DirectoryPlayBean;
import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.cn.service.ZhiboParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZhiBoPlay extends Activity {

	private TextView textView = null;
	// 访问的XML路径
	private String url = "http://phone.station.example"+"/manualXml/liveChannel/live.xml";
	private String path = Environment.getExternalStorageDirectory()
			+ "/AnQing/XML1/";
	private ImageButton ib_shouye_for_directory;
	private Map<String, Object> maptotle;
	private ExpandableListView listView;
	private LayoutInflater mInflater;
	private ZhiboParser mparser = new ZhiboParser();
	// 判断当前网络情况
	private NetworkInfo activeNetInfo, mobNetInfo;
	private ImageAdapter.ImageLoader mImageLoader;

	private String path_for = "http://phone.station.example";
	private File file_dir;
	/**
	 * The cache file name is the decimal hashCode of url plus ".xml", so editing url points reads
	 * at a different file. The hash can be negative, which gives a name such as "-123.xml".
	 * localXmlPath below builds the same string.
	 */
	private String dir_path = path + String.valueOf(url.hashCode()) + ".xml";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 指定一个xml文件作为页面UI
		setContentView(R.layout.layout2);
		
		ib_shouye_for_directory = (ImageButton) findViewById(R.id.ib_shouye_for_directory);
		ib_shouye_for_directory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				ZhiBoPlay.this.startActivity(intent);
			}
		});
		
		ImageButton ib_back_to_more_zhibo = (ImageButton) findViewById(R.id.ib_back_to_more_zhibo);
		ib_back_to_more_zhibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabhostS androids = new TabhostS();
				TabHost mTabHost = androids.getHosttab();
				Intent layout3intent = new Intent();
				layout3intent.setClass(ZhiBoPlay.this, Layout5.class);

				TabHost.TabSpec layout3spec = mTabHost.newTabSpec("more");
				layout3spec.setIndicator("", null);
				layout3spec.setContent(layout3intent);
				mTabHost.setCurrentTab(3);
			}
		});

		// 查看本地数据和网络数据 加载界面
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 从网络加载数据
				DownloadXmlTOLocal.downloadXml(url);
			};

		}).start();

		// 读取本地数据
		String localXmlPath = path + String.valueOf(url.hashCode()) + ".xml";

		File file_localXML = new File(localXmlPath);

		// Downloads run on worker threads, never on the UI thread. Without a cached file the thread
		// of the else branch below also parses the download and hands it to mHandle.
		if (!file_localXML.exists()) {
			new Thread() {
				public void run() {
					DownloadXmlTOLocal.downloadXml(url);
				}
			}.start();
		}
		// A cached file is parsed at once and refreshed in the background.
		if (file_localXML.exists()) {
			new Thread() {
				public void run() {
					DownloadXmlTOLocal.downloadXml(url);
				}
			}.start();
			try {
				maptotle = mparser.parserXml(dir_path);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {

			file_dir = new File(dir_path);
			// Without a cached file, groupListdata and listmaps keep their empty initial lists
			// until mHandle gets code 1.
			if (file_dir.exists()) {
				maptotle = mparser.parserXml(dir_path);
				// The parser's map must hold an ArrayList of maps under "group" and a list of
				// ArrayList<DirectoryPlayBean> under "child". A different type throws
				// ClassCastException, which the catch below absorbs, leaving these lists as they
				// were.
				groupListdata = (ArrayList<Map<String, Object>>) maptotle
						.get("group");
				listmaps = (List<ArrayList<DirectoryPlayBean>>) maptotle
						.get("child");
			} else {
				new Thread(new Thread() {
					public void run() {
						DownloadXmlTOLocal.downloadXml(url);
						try {
							if (maptotle != null) {
								maptotle.clear();
							}
							maptotle = mparser.parserXml(dir_path);
							Message message = new Message();
							message.what = 1;
							mHandle.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}

						super.run();
					};
				}).start();
			}
			ConnectivityManager mconnMana = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			activeNetInfo = mconnMana.getActiveNetworkInfo();
			mobNetInfo = mconnMana
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView = (ExpandableListView) findViewById(R.id.lv_directory_list);
		mInflater = LayoutInflater.from(this);
		listView.setGroupIndicator(null);
		ExApter adapter = new ExApter(ZhiBoPlay.this, groupListdata, listmaps);
		// ExApter always shows two groups, so it is set only once their data is here. Without a
		// cached file mHandle sets it when the download has been parsed (code 1).
		if (!groupListdata.isEmpty()) {
			listView.setAdapter(adapter);
			listView.expandGroup(0);
			listView.expandGroup(1);
		}
		listView.setOnItemClickListener(new MyOnItemClickListener());

		// 从网络加载数据
		new Thread(new Thread() {
			public void run() {
				System.out.println("=====================>>" + url);
				DownloadXmlTOLocal.downloadXml(url);
				super.run();
			};
		}).start();
	}

	/**
	 * These start as empty lists so the adapter always gets non-null data, even when no XML was
	 * parsed.
	 */
	List<Map<String, Object>> groupListdata = new ArrayList<Map<String, Object>>();
	List<ArrayList<DirectoryPlayBean>> listmaps = new ArrayList<ArrayList<DirectoryPlayBean>>();
	private Handler mHandle = new Handler() {

		// Code 0 parses the cached file again. Code 1 shows the list parsed by the download thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					maptotle = mparser.parserXml(dir_path);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					groupListdata = (ArrayList<Map<String, Object>>) maptotle.get("group");
					listmaps = (List<ArrayList<DirectoryPlayBean>>) maptotle.get("child");
					listView.setAdapter(new ExApter(ZhiBoPlay.this, groupListdata, listmaps));
					listView.expandGroup(0);
					listView.expandGroup(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;

			}

		};

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is built on getParent(), the activity embedding this one. It is null when
			// this screen runs on its own rather than inside a tab host.
			new AlertDialog.Builder(getParent())
					.setIcon(R.drawable.show_top_zyq)
					.setMessage("您确认退出吗？")
					.setTitle("提示")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									ZhiBoPlay.this.onDestroy();
									ZhiBoPlay.this.finish();
									System.exit(0);
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
			// Back is answered by the dialog alone, so the screen stays open behind it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Reported under the page name "WelcomeActivity". It must match the name in onResume so
		// start and end pair up.
		MobclickAgent.onPageEnd("WelcomeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WelcomeActivity");
		MobclickAgent.onResume(this);
	}
}
