/*
 * Home screen that sorts the title list from its launching intent into section lists by attr code
 * and shows a banner gallery of items read from a cached XML file. A worker thread refreshes that
 * file and then sends code 13 to mHandler. Section icons either open other screens or switch the
 * shared tab host, passing each screen its list and the ad list. When launched with "JSTWO" equal
 * to "zzbtv", another worker thread POSTs the saved keyword and article id and opens the first
 * result; failures send code 12, which shows a retry dialog. The Back key asks for confirmation
 * before ending the process.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.tabg.TabhostS;
import com.garvavia.cn.adapter.GrellyAdpater;
import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.ContentParser;
import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.cn.service.JPushParser;
import com.garvavia.cn.util.HttpUntils;
import com.garvavia.cn.view.MyGallery1;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstMain extends Activity {
	/**
	 * Filled in onCreate from mFirstTitle by attr code: 112 here, then 200, 201, 100 and 202 in
	 * the next four lists.
	 */
	private List<ListTitleBean> lanmu_data_112;
	private List<ListTitleBean> news_200;
	private List<ListTitleBean> huangeixi_201;
	private List<ListTitleBean> grelly_100;
	private List<ListTitleBean> baoliao_202;
	/**
	 * Ad list from the "guanggao_biao" extra, passed on under the same key to most screens this
	 * activity opens.
	 */
	private List<ListTitleBean> guanggao;
	/**
	 * Replaced by each push lookup on a worker thread; only its first element is ever shown.
	 */
	private List<ContentBean> mJPContentbeans;
	/**
	 * Gallery items. The adapter is given this list object, so code 13 adds to it in place rather
	 * than assigning a new list.
	 */
	private List<ContentBean> mContentBeans;
	/**
	 * Taken from the "INEED" extra and must be non-null, because onCreate calls size() on it right
	 * away.
	 */
	private List<ListTitleBean> mFirstTitle;
	/**
	 * Holds the first address of the last attr-100 entry that has one, with no base prefix.
	 */
	private String topgrelly_imgnews_url;
	/**
	 * Cache directory prefix. A file path is this prefix, then a URL's hash code, then ".xml".
	 */
	private String dir = PublishIdel.getDir;
	/**
	 * Base prefix plus the trimmed first address of the first attr-100 entry. It stays null when
	 * there is no such entry or address.
	 */
	private String urlgrelly;
	private String localpath;
	private String jsPush;
	private ImageView droks;
	private ImageView img_lanmu;
	private ImageView img_news;
	private ImageView img_huangmeixi;
	private ImageView img_zhibos;
	private ContentParser contentParser;
	private JPushParser mjpParser;
	/**
	 * Wrapped index of the last selected gallery item. Only onItemSelected writes it.
	 */
	private int preSelImgIndex = 0;
	private MyGallery1 gallery;
	/**
	 * Search endpoint that both push lookups POST the Keyword and articleId form fields to.
	 */
	private String urltoget = "http://203.0.113.1:8700/searcher/search?";
	private TextView localtext;
	public final String encoding = "UTF-8";

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Main-thread setup. mHandler runs on this thread, so code 13 can't be handled until onCreate
	 * returns, and the cache read below therefore always happens before it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fisrmain);
		jsPush = getIntent().getStringExtra("JSTWO");
		mjpParser = new JPushParser();
		news_200 = new ArrayList<ListTitleBean>();
		huangeixi_201 = new ArrayList<ListTitleBean>();
		lanmu_data_112 = new ArrayList<ListTitleBean>();
		grelly_100 = new ArrayList<ListTitleBean>();
		baoliao_202 = new ArrayList<ListTitleBean>();
		mJPContentbeans = new ArrayList<ContentBean>();
		mFirstTitle = (List<ListTitleBean>) getIntent().getSerializableExtra(
				"INEED");
		guanggao = (List<ListTitleBean>) getIntent().getSerializableExtra(
				"guanggao_biao");
		// Each attr must parse as an integer, or new Integer throws NumberFormatException. Codes
		// other than the five listed are dropped. For example, attrs "200", "100" and "999" send
		// the first entry to news_200, the second to grelly_100 and drop the third.
		for (int i = 0; i < mFirstTitle.size(); i++) {
			int type_vlaue = new Integer(mFirstTitle.get(i).getAttr());
			if (type_vlaue == 200) {
				news_200.add(mFirstTitle.get(i));
			} else if (type_vlaue == 100) {
				grelly_100.add(mFirstTitle.get(i));
			} else if (type_vlaue == 112) {
				lanmu_data_112.add(mFirstTitle.get(i));
			} else if (type_vlaue == 201) {
				huangeixi_201.add(mFirstTitle.get(i));
			} else if (type_vlaue == 202) {
				baoliao_202.add(mFirstTitle.get(i));
			}
		}
		localtext = (TextView) findViewById(R.id.localtext);
		localtext.setOnClickListener(textClickListener);
		img_lanmu = (ImageView) findViewById(R.id.index_img_lanmu);
		img_news = (ImageView) findViewById(R.id.index_img_news);
		img_huangmeixi = (ImageView) findViewById(R.id.index_img_huangmeixi);
		droks = (ImageView) findViewById(R.id.index_img_droks);
		img_zhibos = (ImageView) findViewById(R.id.index_img_zhibod);

		// All the icon handlers share this tab host to build tab specs and switch tabs.
		final TabHost mTabHost = new TabhostS().getHosttab();
		InitFocusIndicatorContainer();
		gallery = (MyGallery1) findViewById(R.id.banner_gallery);
		gallery.setFocusable(true);

		contentParser = new ContentParser();
		mContentBeans = new ArrayList<ContentBean>();
		// Only the first attr-100 entry counts. Without it urlgrelly stays null, the download
		// thread below is still started, and the gallery gets no adapter.
		if (grelly_100.size() > 0) {
			if (grelly_100.get(0).getAddress().size() > 0) {
				urlgrelly = PublishIdel.getBase
						+ grelly_100.get(0).getAddress().get(0).trim();
			}

		}

		// Downloads the gallery list on a worker thread; code 13 then fills a gallery that had no
		// cached list yet. Prepare gives the worker thread a Looper, but loop() is never run.
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				// Runs off the main thread because it is network I/O.
				DownloadXmlTOLocal.downloadXml(urlgrelly);
				// Sent once downloadXml returns, whether or not the cache was already present.
				mHandler.sendEmptyMessage(13);
			}

		}).start();
		// The cache file is named from the URL's hash code, which may be negative, e.g.
		// "-12345.xml". If it is missing, or parsing throws, mContentBeans stays an empty list
		// until code 13.
		if (urlgrelly != null) {
			String pathdir_grellys = dir + String.valueOf(urlgrelly.hashCode())
					+ ".xml";
			File cacheFile = new File(pathdir_grellys);
			if (cacheFile.exists()) {
				try {
					mContentBeans = contentParser.parserXml(pathdir_grellys);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			GrellyAdpater adapter = new GrellyAdpater(FirstMain.this,
					mContentBeans);
			gallery.setAdapter(adapter);
			gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int selIndex, long arg3) {
					// The gallery can report positions past the end of the list, so the index
					// wraps by list size, e.g. 5 items and position 12 give item 2. Until code 13
					// fills an uncached list there is no item, and each item needs a non-null actor.
					if (mContentBeans.size() > 0) {
						// Multiple sentences would repeat the existing comment; see it above.
						int i = selIndex % mContentBeans.size();
						localtext.setTextSize(18);
						String name = mContentBeans.get(i).getActor();
						// Captions longer than 17 characters are cut, so a 20-character actor name
						// shows characters 0 to 16.
						if (name.length()>17) {
							 name = name.substring(0, 17);
						}
						localtext.setText(name);
						localtext.setTextColor(Color.WHITE);
						preSelImgIndex = i;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
			gallery.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Wraps the position the same way as the selection handler, so an oversized
					// gallery position still maps to a list item.
					Intent intent = new Intent(FirstMain.this,
							ShowDetialActivityforNews.class);
					intent.putExtra("SHOWBEAN",
							mContentBeans.get(position
									% mContentBeans.size()));
					intent.putExtra("guanggao_biao", (Serializable) guanggao);
					startActivity(intent);

				}

			});

			// Each matching entry overwrites the previous value, so the last attr-100 entry with
			// an address wins.
			for (int i = 0; i < mFirstTitle.size(); i++) {
				int attrs_new = new Integer(mFirstTitle.get(i).getAttr());
				if (attrs_new == 100) {
					if (mFirstTitle.get(i).getAddress().size() != 0) {
						topgrelly_imgnews_url = mFirstTitle.get(i).getAddress()
								.get(0);
					}
				}
			}
			if (localpath != null) {
				localpath = PublishIdel.getDir
						+ String.valueOf(topgrelly_imgnews_url.hashCode())
						+ ".xml";
			}			
		}

		// Starts Layout2 as its own activity with the attr-112 list under "lanmu". The tab spec
		// built here only receives the intent as its content.
		img_lanmu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent layout3intent = new Intent();
				layout3intent.putExtra("lanmu",
						(Serializable) lanmu_data_112);
				layout3intent.putExtra("guanggao_biao", (Serializable) guanggao);
				layout3intent.setClass(FirstMain.this, Layout2.class);
				TabHost.TabSpec layout3spec = mTabHost
						.newTabSpec("layout2");
				layout3spec.setIndicator("", null);
				layout3spec.setContent(layout3intent);
				startActivity(layout3intent);

			}

		});
		// Switches the shared tab host to tab 1 instead of starting an activity. The attr-200 list
		// under "INEED" only goes into the new tab spec.
		img_news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent layout3intent = new Intent();
				layout3intent.putExtra("INEED", (Serializable) news_200);
				layout3intent.setClass(FirstMain.this, Layout1.class);
				TabHost.TabSpec layout3spec = mTabHost
						.newTabSpec("layout1");
				layout3spec.setIndicator("", null);
				layout3spec.setContent(layout3intent);
				mTabHost.setCurrentTab(1);
				
			}
		});
		// Starts Layout3 with the attr-201 list under "INEED3" and the ad list.
		img_huangmeixi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent layout3intent = new Intent();
				layout3intent.putExtra("INEED3", (Serializable) huangeixi_201);
				layout3intent.putExtra("guanggao_biao", (Serializable) guanggao);
				layout3intent.setClass(FirstMain.this, Layout3.class);
				TabHost.TabSpec layout3spec = mTabHost.newTabSpec("layout3");
				layout3spec.setIndicator("", null);
				layout3spec.setContent(layout3intent);
				startActivity(layout3intent);
			}
		});
		// Starts Layout4 with the attr-202 list under "baoliao" and the ad list.
		droks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent layout3intent = new Intent();
				layout3intent.setClass(FirstMain.this, Layout4.class);
				layout3intent.putExtra("baoliao", (Serializable) baoliao_202);
				layout3intent.putExtra("guanggao_biao", (Serializable) guanggao);
				TabHost.TabSpec layout3spec = mTabHost.newTabSpec("layout4");
				layout3spec.setIndicator("", null);
				layout3spec.setContent(layout3intent);
				startActivity(layout3intent);

			}
		});
		img_zhibos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent layout3intent = new Intent();
				layout3intent.setClass(FirstMain.this, Layout4.class);

				TabHost.TabSpec layout3spec = mTabHost.newTabSpec("zhibo");
				layout3spec.setIndicator("", null);
				layout3spec.setContent(layout3intent);
				// Opens the live tab (4). This click handler adds no extras.
				mTabHost.setCurrentTab(4);
			}
		});
		// 推送打开时，按关键词和文章编号查询推送内容
		if (jsPush != null) {
			// Only the exact value "zzbtv" starts a lookup. Any other value, or no extra, leaves
			// the screen as it is.
			if (jsPush.equals("zzbtv")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						System.out.println("---- jsPush ----:  " + jsPush);
						// Keyword and article id come from the private "message" preferences, keys
						// "content" and "news_id". A missing key puts a null value into the form
						// map.
						SharedPreferences getmessag = getSharedPreferences(
								"message", Context.MODE_PRIVATE);
						String Keyword = getmessag.getString("content", null);
						String articleId = getmessag
								.getString("news_id", null);
						Map<String, String> mapgroup = new HashMap<String, String>();
						System.out.println("---- jsPush ----:  " + jsPush);
						mapgroup.put("Keyword", Keyword);
						mapgroup.put("articleId", articleId);
						System.out.println("---- jsPush ----:  " + jsPush);
						try {
							// Any exception from the request or the parse goes to the catch, which
							// reports it the same way as an empty result.
							InputStream inputStream = HttpUntils
									.getInputStreamByPost(urltoget, mapgroup,
											encoding);
							mJPContentbeans = mjpParser.parserXml(inputStream);
							System.out.println("推送信息内容"
									+ mJPContentbeans.size());
							// Only the first result is opened. An empty list is treated as a
							// failure and brings up the retry dialog.
							if (mJPContentbeans.size() != 0) {
								Intent intent = new Intent(
										getApplicationContext(),
										ShowDetialActivityOfPush.class);
								Bundle b = new Bundle();
								b.putSerializable("SHOWBEAN",
										mJPContentbeans.get(0));
								b.putSerializable("guanggao_biao",
										(Serializable) guanggao);
								intent.putExtras(b);
								startActivity(intent);
							} else {
								// The dialog can't be built on this worker thread, so code 12 asks
								// mHandler to show it on the UI thread.
								Message msg = new Message();
								msg.what = 12;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 12;
							mHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}

	}

	/**
	 * Created while the activity is built on the main thread, so messages from the worker threads
	 * are handled on the UI thread. Code 12 shows the retry dialog, and code 13 reads the
	 * downloaded gallery list into a gallery that is still empty.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				ShowDialog();
				break;
			case 13:
				// Fills only when the cache read in onCreate gave nothing, and only when an
				// adapter exists, which needs a non-null urlgrelly. If a cached file was already
				// shown, the fresh download is not read until the next launch.
				if (mContentBeans.isEmpty() && gallery.getAdapter() != null) {
					try {
						// Builds the same path as onCreate, from urlgrelly's hash code, so it
						// reads the file downloadXml just wrote.
						mContentBeans.addAll(contentParser.parserXml(dir
								+ String.valueOf(urlgrelly.hashCode()) + ".xml"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		gallery.destroy();

	}

	private void InitFocusIndicatorContainer() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing before pausing the session, in reverse of the order used in
		// onResume.
		MobclickAgent.onPageEnd("FirstMain");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FirstMain");
		MobclickAgent.onResume(this);

	}

	/**
	 * Builds a dialog, so it must run on the UI thread. Worker threads reach it only through code
	 * 12.
	 */
	private void ShowDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("网络堵车，请重试！")
				.setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Repeats the same POST on a worker thread. A failure shows this dialog
					// again, so retries go on until a result is found or the user cancels. This
					// launch adds "jsplhg" and the ad list.
					public void onClick(final DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							public void run() {
								// 点击确定按钮之后要操作的内容
								SharedPreferences getmessag = getSharedPreferences(
										"message", Context.MODE_PRIVATE);
								String Keyword = getmessag.getString("content", null);
								String articleId = getmessag
										.getString("news_id", null);
								Map<String, String> mapgroups = new HashMap<String, String>();
								System.out.println("---- jsPush ----:  " + jsPush);
								mapgroups.put("Keyword", Keyword);
								mapgroups.put("articleId", articleId);
								System.out.println("---- jsPush ----:  " + jsPush);
								try {
									InputStream inputStream = HttpUntils
											.getInputStreamByPost(urltoget, mapgroups,
													encoding);
									mJPContentbeans = mjpParser.parserXml(inputStream);
									System.out.println("推送信息内容"
											+ mJPContentbeans.size());
									// An empty result neither opens a screen nor sends code 12.
									if (mJPContentbeans.size() != 0) {
										dialog.dismiss();
										Intent intent = new Intent(
												getApplicationContext(),
												ShowDetialActivityOfPush.class);
										Bundle b = new Bundle();
										b.putSerializable("SHOWBEAN",
												mJPContentbeans.get(0));
										b.putSerializable("guanggao_biao", (Serializable) guanggao);
										intent.putExtra("jsplhg", "yesok");
										intent.putExtras(b);
										startActivity(intent);
									}

								} catch (Exception e) {
									// Closes this dialog before code 12 shows a new one, so only
									// one copy is visible at a time.
									dialog.dismiss();
									e.printStackTrace();
									Message msg = new Message();
									msg.what = 12;
									mHandler.sendMessage(msg);

								}

							}
						}).start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击"取消"按钮之后关闭对话框
						dialog.dismiss();
					}
				}).create()// 创建对话框
				.show(); // 显示对话框
	}

	/**
	 * Opens every gallery item whose name contains the caption text, and each match starts its own
	 * activity. For example, the caption "Spring" matches both "Spring Fair" and "Early Spring"
	 * and opens two screens. An empty caption does nothing.
	 */
	private OnClickListener textClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = localtext.getText().toString();
			if (title != null && !"".equals(title)) {
				for (int i = 0; i < mContentBeans.size(); i++) {
					ContentBean constents = mContentBeans.get(i);
					String name = constents.getName();
					// Matches on getName while the caption is set from getActor, so a name must
					// contain the actor text for a tap to do anything.
					if (name.contains(title)) {
						Intent intent = new Intent(FirstMain.this,
								ShowDetialActivityforNews.class);
						intent.putExtra("SHOWBEAN", constents);
						intent.putExtra("guanggao_biao",
								(Serializable) guanggao);
						startActivity(intent);
					}
				}
			}
		}
	};

	/**
	 * Back is always consumed (returns true) and only shows the dialog. Every other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The dialog is built on the parent activity rather than on this one.
			new AlertDialog.Builder(getParent())
					.setIcon(R.drawable.show_top_zyq)
					.setMessage("您确认退出吗？")
					.setTitle("提示")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming ends the whole process, not just this screen.
									FirstMain.this.finish();
									FirstMain.this.onDestroy();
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
							}).create()// 创建对话框
					.show(); // 显示对话框
			// 返回键由对话框处理，不再结束界面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
