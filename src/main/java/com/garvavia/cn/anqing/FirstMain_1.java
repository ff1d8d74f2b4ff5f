/*
 * Shows a home screen of recommendations: a seven-slide banner gallery above a pull-to-refresh
 * list built from five content sections. Each section's first address, joined to urlsmain, is
 * downloaded into an XML cache file named by the URL's hash. A worker thread parses those files
 * into ContentBean lists, and mHandler then builds or updates the views on message codes 10 to 14.
 * Refresh reloads page 0 of the 302 section and load-more fetches its next address, both off the
 * UI thread. When the passed flag equals "zzbtv", it also queries a search service with a saved
 * keyword and article id and opens the first hit.
 */
package com.garvavia.cn.anqing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.cn.adapter.HomeGalleryAdapter;
import com.garvavia.cn.adapter.TuiJianAdapter;
import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.ContentParser;
import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.cn.service.JPushParser;
import com.garvavia.cn.util.HttpUntils;
import com.garvavia.cn.util.ShowToast;
import com.garvavia.cn.view.MyGallery1;
import com.garvavia.cn.xlistView.XListView;
import com.garvavia.cn.xlistView.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页推荐的 fragment
 */
@SuppressLint("ValidFragment")
public class FirstMain_1 extends Fragment {

	private View view;

	private XListView listView; // 自定义下拉刷新list
	private TuiJianAdapter tuiJianAdapter; // 公共适配器
	private ContentParser contentParser;
	private JPushParser mjpParser;

	private List<ContentBean> list_301; // 幻灯片
	private List<ContentBean> list_302; // 推荐

	private List<ContentBean> list_303; // 资讯
	private List<ContentBean> list_304; // 专题
	private List<ContentBean> list_305; // 专家

	/**
	 * Prefix for every section address; the full URL is also the key for the cache file name.
	 */
	private String urlsmain = PublishIdel.getBase; // 首页地址
	
	/**
	 * Folder for cached XML: dir + url.hashCode() + ".xml", built the same way in getTuijianData
	 * and getThreadRun.
	 */
	private String dir = PublishIdel.getDir; // 设置本地地址

	private String getUrl_301; // 首页幻灯片 目录地址
	private String getUrl_302; // 首页推荐 目录地址
	private String getUrl_303; // 首页资讯 目录地址
	private String getUrl_304; // 首页专题 目录地址
	private String getUrl_305; // 首页专家 目录地址

	private HomeGalleryAdapter adapter; // gallery 公共适配器
	private MyGallery1 gallery; // 幻灯片
	private LinearLayout ll_focus_indicator_container; // 图片下小点的布局
	private TextView ll_focus_title; // 显示图片的标题
	private TextView tv_num; // 图片下显示1，2，3的 数字显示
	private TextView tv_total_num; // 图片下显示一共多少张图片
	private int preSelImgIndex = 0; // 上一次选中的小点

	private LayoutInflater mInflater; // 首页导入布局时使用

	private View head; // gallery 布局
	private View footers_view; // footers 布局
	private ProgressBar pb_footer_all; // 显示圈
	private Button tv_footer_all; // 显示没有当前个数

	/**
	 * Index into tuijian_302.get(0).getAddress(); 0 is the first page, onLoadMore raises it and
	 * onRefresh resets it.
	 */
	private int currentPage_302 = 0; // 当前显示的第几页

	private List<ListTitleBean> tuijian_301 = new ArrayList<ListTitleBean>();
	private List<ListTitleBean> tuijian_302 = new ArrayList<ListTitleBean>();
	private List<ListTitleBean> tuijian_303 = new ArrayList<ListTitleBean>();
	private List<ListTitleBean> tuijian_304 = new ArrayList<ListTitleBean>();
	private List<ListTitleBean> tuijian_305 = new ArrayList<ListTitleBean>();

	private List<ListTitleBean> guanggao = new ArrayList<ListTitleBean>();
	
	/**
	 * Gathers the first seven slides in initFirstData before list_301 is pointed at it.
	 */
	private List<ContentBean> list_301_01 = new ArrayList<ContentBean>();

	/**
	 * Holds only the page fetched by the latest onLoadMore; message 13 appends it to list_302.
	 */
	private List<ContentBean> list_302_2 = new ArrayList<ContentBean>();
	/********************** 极光推送 ******************************/

	private List<ContentBean> mJPContentbeans; // 推送过来的标题

	/**
	 * Endpoint that initJPush posts its keyword and article id to.
	 */
	private String urltoget = "http://203.0.113.10:8700/searcher/search?"; // 推荐那里的URL里面加的参数

	/**
	 * Copied from jstwo in initData; initJPush only queries when it equals "zzbtv".
	 */
	private String jsPush; // 标识版本
	public final String encoding = "UTF-8";

	private String jstwo;

	/**
	 * 无参数的构造方法
	 */
	public FirstMain_1() {
	}

	/**
	 * 有参数的构造方法
	 */
	public FirstMain_1(String jstwo, List<ListTitleBean> tuijian_301, List<ListTitleBean> tuijian_302, List<ListTitleBean> tuijian_303, List<ListTitleBean> tuijian_304, List<ListTitleBean> tuijian_305,
			List<ListTitleBean> guanggao) {

		// Stores the lists directly for immediate use; the Bundle below carries the same values
		// across recreation.
		this.jstwo = jstwo;

		this.tuijian_301 = tuijian_301;
		this.tuijian_302 = tuijian_302;
		this.tuijian_303 = tuijian_303;
		this.tuijian_304 = tuijian_304;
		this.tuijian_305 = tuijian_305;

		this.guanggao = guanggao;
		// Kept as arguments too: a fragment the system recreates with the no-argument constructor
		// takes them back in onCreate.
		Bundle args = new Bundle();
		args.putString("jstwo", jstwo);
		// The cast succeeds only when the caller's list class is Serializable, as ArrayList is.
		args.putSerializable("tuijian_301", (Serializable) tuijian_301);
		args.putSerializable("tuijian_302", (Serializable) tuijian_302);
		args.putSerializable("tuijian_303", (Serializable) tuijian_303);
		args.putSerializable("tuijian_304", (Serializable) tuijian_304);
		args.putSerializable("tuijian_305", (Serializable) tuijian_305);
		args.putSerializable("guanggao", (Serializable) guanggao);
		setArguments(args);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are restored before initData so that jsPush picks up the restored jstwo.
		Bundle args = getArguments();
		if (args != null) {
			jstwo = args.getString("jstwo");
			tuijian_301 = (List<ListTitleBean>) args.getSerializable("tuijian_301");
			tuijian_302 = (List<ListTitleBean>) args.getSerializable("tuijian_302");
			tuijian_303 = (List<ListTitleBean>) args.getSerializable("tuijian_303");
			tuijian_304 = (List<ListTitleBean>) args.getSerializable("tuijian_304");
			tuijian_305 = (List<ListTitleBean>) args.getSerializable("tuijian_305");
			guanggao = (List<ListTitleBean>) args.getSerializable("guanggao");
		}
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findView must run before initFirstView, which adds the list into content_layout. The
		// lists are read, and downloaded when not cached yet, off the UI thread; code 14 then
		// builds the views from them.
		view = inflater.inflate(R.layout.fisrmain_1, container, false);
		findView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				initFirstData();
				mHandler.sendEmptyMessage(14);
			}
		}).start();
		// Runs alongside the loading thread, so the push screen may open before the home list is
		// built.
		initJPush();
		return view;
	}

	/**
	 * Gives the list fields empty values so the adapter and handlers have non-null lists before
	 * any data arrives.
	 */
	private void initData() {
		jsPush = jstwo;
		mjpParser = new JPushParser();
		contentParser = new ContentParser();
		list_302 = new ArrayList<ContentBean>();
		list_302_2 = new ArrayList<ContentBean>();
		list_303 = new ArrayList<ContentBean>();
		list_304 = new ArrayList<ContentBean>();
		list_305 = new ArrayList<ContentBean>();
		mJPContentbeans = new ArrayList<ContentBean>();
	}

	private LinearLayout content_layout;

	private void findView() {
		mInflater = LayoutInflater.from(getActivity());
		content_layout = (LinearLayout) view.findViewById(R.id.ll_firstmain); // gallery
																				// +
																				// 推荐
	}
	

	/**
	 * Row clicks open the news detail screen with the tapped bean and the ad list.
	 */
	private class TuijianItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			Intent intent = new Intent(getActivity(), ShowDetialActivityforNews.class);
			Bundle b = new Bundle();
			// The list position counts the two leading rows ahead of the adapter's items, so
			// position 2 maps to item 0.
			ContentBean bean = (ContentBean) tuiJianAdapter.getItem(position - 2);
			b.putSerializable("SHOWBEAN", bean);
			b.putSerializable("guanggao_biao", (Serializable) guanggao);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	// 下拉刷新list 的 分页
	private void onLoadMore() {
		// 只有还存在下一页地址时才翻页，否则没有新的一页可追加
		list_302_2 = new ArrayList<ContentBean>();
		// With 3 addresses and currentPage_302 at 0, this moves to page 1. At page 2 the test 3 >
		// 3 fails and list_302_2 stays empty, so message 13 appends nothing.
		if (tuijian_302.get(0).getAddress().size() > currentPage_302 + 1) {
			currentPage_302++;
			getUrl_302 = urlsmain + tuijian_302.get(0).getAddress().get(currentPage_302).trim();
			getThreadRun(getUrl_302);
			list_302_2 = getTuijianData(getUrl_302);
		}
	}

	// 下拉刷新list 的 刷新
	private void onRefresh() {
		list_302 = new ArrayList<ContentBean>();
		// Refresh starts paging over, so a later load-more asks for page 1 again.
		currentPage_302 = 0;
		getUrl_302 = urlsmain + tuijian_302.get(0).getAddress().get(0).trim();
		// 刷新要显示服务器当前的第一页，所以先下载完再读缓存
		if (DownloadXmlTOLocal.downloadXml(getUrl_302) == 4) {
			mHandler.sendMessage(mHandler.obtainMessage(11, "网络连接失败，请检查您网络是否可用"));
		}
		list_302 = getTuijianData(getUrl_302);

	}

	// 获得数据
	private void initFirstData() {
		
		// Each tuijian list needs at least one entry with at least one address, or get(0) throws.
		// A recreated fragment takes them back from its arguments.
		getUrl_301 = urlsmain + tuijian_301.get(0).getAddress().get(0).trim();
		getUrl_302 = urlsmain + tuijian_302.get(0).getAddress().get(0).trim();
		getUrl_303 = urlsmain + tuijian_303.get(0).getAddress().get(0).trim();
		getUrl_304 = urlsmain + tuijian_304.get(0).getAddress().get(0).trim();
		getUrl_305 = urlsmain + tuijian_305.get(0).getAddress().get(0).trim();

		// Sections are fetched one after another on this worker thread: each read waits for its
		// own download when nothing is cached.
		getThreadRun(getUrl_301);
		list_301 = getTuijianData(getUrl_301);
		if (list_301.size() >= 7) {
			for (int i = 0; i < 7; i++) {
				list_301_01.add(list_301.get(i));
			}
		}
		System.out.println("anqing"+list_301.size());
		System.out.println("anqing"+list_301.size());
		System.out.println("anqing"+list_301.size());
		// From here on list_301 holds exactly the first 7 items when 7 or more arrived, and is
		// empty otherwise.
		list_301 = list_301_01;
		
		getThreadRun(getUrl_302);

		list_302 = getTuijianData(getUrl_302);

		getThreadRun(getUrl_303);

		list_303 = getTuijianData(getUrl_303);

		getThreadRun(getUrl_304);

		list_304 = getTuijianData(getUrl_304);

		getThreadRun(getUrl_305);

		list_305 = getTuijianData(getUrl_305);

	}

	// 更新的数据
	private List<ContentBean> getTuijianData(String url) {
		// Starts empty so callers get an empty list rather than null.
		List<ContentBean> contentbeans = new ArrayList<ContentBean>();
		// The cache file is named after the URL's hash, for example "-1203456789.xml", since
		// String.hashCode can be negative. Returns an empty list when the file is missing or fails
		// to parse.
		String cachePath = dir + String.valueOf(url.hashCode()) + ".xml";
		File cacheFile = new File(cachePath);
		if (cacheFile.exists()) {
			try {
				contentbeans = contentParser.parserXml(cachePath);
			} catch (Exception e) {
			}
		}
		return contentbeans;
	}

	/**
	 * Always starts a background download. Only when no cached file exists yet does it also
	 * download on the calling thread, a worker thread of its callers, so the getTuijianData call
	 * that follows has a file to read.
	 * With a cached file, the background copy only shows up on later reads. A result of 4 is
	 * reported as message 11.
	 */
	private void getThreadRun(final String url) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (DownloadXmlTOLocal.downloadXml(url) == 4) {
					Message msg = new Message();
					msg.what = 11;
					msg.obj = "网络连接失败，请检查您网络是否可用";
					mHandler.sendMessage(msg);
				}
			}
		}).start();

		// Must match the path formula in getTuijianData, or the read after this call would miss
		// the file.
		String cachePath = dir + String.valueOf(url.hashCode()) + ".xml";
		File cacheFile = new File(cachePath);
		if (!cacheFile.exists()) {
			if (DownloadXmlTOLocal.downloadXml(url) == 4) {
				Message msg = new Message();
				msg.what = 11;
				msg.obj = "网络连接失败，请检查您网络是否可用";
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created during field setup, so it runs on the looper of the thread that constructs the
	 * fragment. Worker threads hand every view change to it by message code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// After a refresh list_302 is a new list object, so a new adapter is built rather
				// than reusing the old one.
				tuiJianAdapter = new TuiJianAdapter(getActivity(), list_302, list_303, list_304, list_305);
				listView.setAdapter(tuiJianAdapter);
				listView.stopRefresh();
				listView.setSelection(0);
				tuiJianAdapter.notifyDataSetChanged();
				ShowToast.show(getActivity(), msg.obj.toString());
				break;
			case 11:
				ShowToast.show(getActivity(), msg.obj.toString());
				// After a failed download, hides the footer spinner and button so the footer is
				// not left in a loading state. A failure while the first lists load comes before
				// the footer exists.
				if (pb_footer_all != null) {
					pb_footer_all.setVisibility(View.GONE);
					tv_footer_all.setVisibility(View.GONE);
				}
				break;
			// Sent when the push query finds nothing or fails.
			case 12:
				ShowDialog();
				break;

			case 13:
				// The size is taken before appending, so the selection lands on the first new row.
				// With 20 rows and 10 added, it selects row 20.
				int currno = list_302.size();
				list_302.addAll(list_302_2);
				tuiJianAdapter.setList(list_302_2);
				listView.setAdapter(tuiJianAdapter);
				listView.stopLoadMore();
				listView.setSelection(currno);
				tuiJianAdapter.notifyDataSetChanged();
				ShowToast.show(getActivity(), "加载成功");
				break;

			case 14:
				// The screen may have been left while the lists were read.
				if (isAdded()) {
					initFirstView();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化首页的显示方式
	 */
	private void initFirstView() {
		// initFirstData must have run before, since initGallery and the adapter setup read
		// list_301 through list_305.
		listView = new XListView(getActivity());
		// The list is built in code and added to content_layout at the end of this method.
		listView.setBackgroundColor(Color.WHITE);
		Drawable drawable = getResources().getDrawable(R.drawable.lines_list);
		listView.setDivider(drawable);
		listView.setDividerHeight(2);
		listView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		initGallery();
		// The gallery head must be added before setAdapter.
		listView.addHeaderView(head);

		// The footer starts hidden; message 11 hides it again after a failed download.
		footers_view = mInflater.inflate(R.layout.list_footer_all, null);
		pb_footer_all = (ProgressBar) footers_view.findViewById(R.id.pb_footer_all);
		tv_footer_all = (Button) footers_view.findViewById(R.id.tv_footer_all);
		listView.addFooterView(footers_view);
		pb_footer_all.setVisibility(View.GONE);
		tv_footer_all.setVisibility(View.GONE);

		// The four sections 302 to 305 share one adapter; item clicks read from it through
		// getItem.
		tuiJianAdapter = new TuiJianAdapter(getActivity(),list_302,list_303,list_304,list_305);
		listView.setAdapter(tuiJianAdapter);
		tuiJianAdapter.notifyDataSetChanged();

		listView.setScrollingCacheEnabled(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new TuijianItemClickListener());
		// The callbacks download and read the page on a worker thread, then post messages, and
		// the views are updated in mHandler.
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						FirstMain_1.this.onRefresh();
						Message msg = new Message();
						msg.what = 10;
						msg.obj = "刷新成功!";
						mHandler.sendMessage(msg);
					}
				}).start();
			}

			@Override
			public void onLoadMore() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						FirstMain_1.this.onLoadMore();
						Message msg = new Message();
						msg.what = 13;
						msg.obj = "刷新成功!";
						mHandler.sendMessage(msg);
					}
				}).start();
			}
		});
		// Replaces whatever content_layout held with the finished list.
		content_layout.removeAllViews();
		content_layout.addView(listView);
	}

	private void initGallery() {
		// 获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is handed to the gallery adapter, which sizes the slides from it.
		int screenWidth = dm.widthPixels;
		head = mInflater.inflate(R.layout.home_index, null);
		gallery = (MyGallery1) head.findViewById(R.id.banner_gallery);
		ll_focus_indicator_container = (LinearLayout) head.findViewById(R.id.ll_focus_indicator_container);
		ll_focus_title = (TextView) head.findViewById(R.id.ll_focus_title);
		tv_num = (TextView) head.findViewById(R.id.tv_num);
		tv_total_num = (TextView) head.findViewById(R.id.tv_total_num);
		// Fixed at 7 to match the seven dots and the seven slides kept by initFirstData.
		tv_total_num.setText("7");
		adapter = new HomeGalleryAdapter(getActivity(), list_301, screenWidth);
		gallery.setAdapter(adapter);
		// 初始化图片下关联焦点容器
		InitFocusIndicatorContainer();
		// 监听点击事件
		gallery.setOnItemClickListener(galleryClickListener);
		// 监听选择条目改变事件
		gallery.setOnItemSelectedListener(galleryListener);
	}

	private AdapterView.OnItemClickListener galleryClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), ShowDetialActivityforNews.class);
			Bundle b = new Bundle();
			// The gallery position is taken modulo the slide count, so with 7 slides position 9
			// opens slide 2.
			b.putSerializable("SHOWBEAN", list_301.get(position % list_301.size()));
			b.putSerializable("guanggao_biao", (Serializable) guanggao);
			intent.putExtras(b);

			startActivity(intent);
		}
	};

	private AdapterView.OnItemSelectedListener galleryListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Skips all updates when no slides loaded, since the list is empty then.
			if (list_301.size() > 0) {
				// Dots carry ids 0 to 6 from InitFocusIndicatorContainer. Position 15 gives i = 1,
				// lighting dot 1 and showing "2".
				int i = position % 7;
				// The previously lit dot is reset before the new one is lit; preSelImgIndex starts
				// at 0, the first dot.
				ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
				preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus));
				ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(i);
				curSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_focus_select));
				ll_focus_title.setText(list_301.get(i).getActor().toString());
				tv_num.setText((i + 1) + "");
				preSelImgIndex = i;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 初始化图片下关联焦点容器, 7个点
	 */
	private void InitFocusIndicatorContainer() {
		int i = 0;
		while (i < 7) {
			ImageView dot = new ImageView(getActivity());
			// These ids are what galleryListener looks up with findViewById, so they must stay 0
			// to 6.
			dot.setId(i);
			dot.setScaleType(ScaleType.FIT_XY);
			// Sizes are raw pixels, not density-scaled.
			dot.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
			dot.setPadding(5, 5, 5, 5);
			dot.setImageResource(R.drawable.ic_focus);
			ll_focus_indicator_container.addView(dot); // 小点 addView
			i++;
		}
	}

	/**
	 * 极光推送初始化
	 */
	private void initJPush() {

		// Outside the "zzbtv" case no request is made and the normal home screen is all that
		// shows.
		if (jsPush != null) {
			if (jsPush.equals("zzbtv")) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						// 按 "message" 里保存的关键词和文章编号查询推送内容，查不到或失败时提示重试
						SharedPreferences getmessag = getActivity().getSharedPreferences("message", Context.MODE_PRIVATE);
						Map<String, String> mapgroup = new HashMap<String, String>();
						mapgroup.put("Keyword", getmessag.getString("content", null));
						mapgroup.put("articleId", getmessag.getString("news_id", null));
						try {
							// The first parsed result becomes the bean shown on the push detail
							// screen; any parse or network error falls through to the retry
							// dialog.
							mJPContentbeans = mjpParser.parserXml(HttpUntils.getInputStreamByPost(urltoget, mapgroup, encoding));
							if (mJPContentbeans.size() != 0) {
								Intent intent = new Intent(getActivity(), ShowDetialActivityOfPush.class);
								Bundle b = new Bundle();
								b.putSerializable("SHOWBEAN", mJPContentbeans.get(0));
								b.putSerializable("guanggao_biao", (Serializable) guanggao);
								intent.putExtras(b);
								startActivity(intent);
							} else {
								mHandler.sendEmptyMessage(12);
							}
						} catch (Exception e) {
							mHandler.sendEmptyMessage(12);
						}
					}
				}).start();

			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// gallery stays null until initFirstView runs, so a screen left before loading finished
		// skips this.
		if (gallery != null) {
			gallery.destroy();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// Ends the Umeng page view started in onResume under the same name; the two calls must
		// stay paired.
		MobclickAgent.onPageEnd("FirstMain_1");
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Starts Umeng page timing for this screen; onPause closes it.
		MobclickAgent.onPageStart("FirstMain_1");
		MobclickAgent.onResume(getActivity());
	}
	
	
	private void ShowDialog() {
		// Both buttons just close the dialog, as AlertDialog buttons do after a click; no retry is
		// started from here.
		new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_info).setMessage("网络堵车，请重试！").setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
