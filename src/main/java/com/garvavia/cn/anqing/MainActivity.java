/*
 * Builds the tabbed main screen from the cached home XML. Nodes are sorted by their attr code into
 * recommendation, news-channel and ad lists, which are handed to the home fragment, the portal
 * activity and the news channel fragments. The news tab shows a row of channel names and swaps in
 * one Layout1 fragment per tap. The embedded tab activities run under a LocalActivityManager, and
 * this activity forwards its own lifecycle to it.
 */
package com.garvavia.cn.anqing;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.tabg.TabhostS;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.FirstXmlParser;
import com.garvavia.cn.service.LoadMainService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：一个TabHost
 * 0 首页 FirstMain_1，1 新闻 Layout1（每个attr 200的频道一个），2 门户 FirstMain，
 * 3 更多 Layout5，4 直播 ZhiBoPlay
 * 后三个是通过LocalActivityManager嵌入的activity，它们的getParent()就是本界面
 */
public class MainActivity extends FragmentActivity {

	private TabHost mTabHost;
	private LocalActivityManager mLocalActivityManager;
	// WelcomeActivity和LoadMainService缓存的首页xml
	private String path = PublishIdel.getDir
			+ String.valueOf(PublishIdel.PATHFORLOAD.hashCode()) + ".xml";
	private String jstwo;

	private List<ListTitleBean> mFirstTitle; // 全部节点
	private ArrayList<ListTitleBean> tuijian_301 = new ArrayList<ListTitleBean>();
	private ArrayList<ListTitleBean> tuijian_302 = new ArrayList<ListTitleBean>();
	private ArrayList<ListTitleBean> tuijian_303 = new ArrayList<ListTitleBean>();
	private ArrayList<ListTitleBean> tuijian_304 = new ArrayList<ListTitleBean>();
	private ArrayList<ListTitleBean> tuijian_305 = new ArrayList<ListTitleBean>();
	private ArrayList<ListTitleBean> news_200 = new ArrayList<ListTitleBean>(); // 新闻频道
	private ArrayList<ListTitleBean> guanggao = new ArrayList<ListTitleBean>(); // 广告

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		// 推送打开时为 "zzbtv"，交给首页和门户
		jstwo = getIntent().getStringExtra("JSTWO");
		try {
			mFirstTitle = new FirstXmlParser().parserXml(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or unreadable cache leaves mFirstTitle null; the empty list lets the tabs
		// still build, with no recommendations or channels.
		if (mFirstTitle == null) {
			mFirstTitle = new ArrayList<ListTitleBean>();
		}
		for (ListTitleBean bean : mFirstTitle) {
			// Each node goes into at most one list, by exact attr match; nodes with any other
			// attr, or a null attr, are dropped.
			String attr = bean.getAttr();
			if ("301".equals(attr)) {
				tuijian_301.add(bean);
			} else if ("302".equals(attr)) {
				tuijian_302.add(bean);
			} else if ("303".equals(attr)) {
				tuijian_303.add(bean);
			} else if ("304".equals(attr)) {
				tuijian_304.add(bean);
			} else if ("305".equals(attr)) {
				tuijian_305.add(bean);
			} else if ("200".equals(attr)) {
				news_200.add(bean);
			} else if ("400".equals(attr)) {
				guanggao.add(bean);
			}
		}

		// With singleMode false, several embedded activities can be running at once; the manager
		// gets the saved state before setup hands it to the tab host for the intent tabs.
		mLocalActivityManager = new LocalActivityManager(this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(mLocalActivityManager);
		// Layout5、ZhiBoPlay、FirstMain 通过TabhostS切换标签
		new TabhostS().setHosttab(mTabHost);

		Intent portal = new Intent(this, FirstMain.class);
		// The cast is needed because List is not Serializable at compile time; it throws at
		// runtime if the parser's list is not serializable.
		portal.putExtra("INEED", (Serializable) mFirstTitle);
		portal.putExtra("guanggao_biao", guanggao);
		portal.putExtra("JSTWO", jstwo);
		mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator("首页").setContent(R.id.fl_home));
		mTabHost.addTab(mTabHost.newTabSpec("news").setIndicator("新闻").setContent(R.id.ll_news));
		mTabHost.addTab(mTabHost.newTabSpec("portal").setIndicator("门户").setContent(portal));
		mTabHost.addTab(mTabHost.newTabSpec("more").setIndicator("更多")
				.setContent(new Intent(this, Layout5.class)));
		mTabHost.addTab(mTabHost.newTabSpec("live").setIndicator("直播")
				.setContent(new Intent(this, ZhiBoPlay.class)));

		// The home tab's content is the fl_home view, which this fragment transaction fills rather
		// than an intent.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_home, new FirstMain_1(jstwo, tuijian_301, tuijian_302, tuijian_303,
						tuijian_304, tuijian_305, guanggao)).commit();
		// 新闻频道名，点击后显示该频道的Layout1
		LinearLayout ll_channels = (LinearLayout) findViewById(R.id.ll_channels);
		for (int i = 0; i < news_200.size(); i++) {
			// Copied into a final local so each listener keeps its own channel index.
			final int index = i;
			TextView channel = new TextView(this);
			channel.setText(news_200.get(i).getName());
			channel.setPadding(15, 10, 15, 10);
			channel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChannel(index);
				}
			});
			ll_channels.addView(channel);
		}
		// The first channel is shown at start; with no channels the news area stays empty.
		if (news_200.size() > 0) {
			showChannel(0);
		}

		// 后台更新首页xml
		startService(new Intent(this, LoadMainService.class));
	}

	/**
	 * Replaces whatever is in fl_news, so only one channel fragment is live at a time; it gets the
	 * channel's first address, its index, the ad list and all channels.
	 */
	private void showChannel(int index) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_news, new Layout1(news_200.get(index).getAddress().get(0).trim(),
						index, guanggao, news_200)).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding resume, pause and destroy keeps the embedded tab activities in step with this
		// one; isFinishing tells them whether they are going away for good.
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}
}
