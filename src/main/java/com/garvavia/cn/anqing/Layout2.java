/*
 * Builds a program list from the first page of each node passed in the intent. A worker thread
 * downloads every page, then the main-thread handler parses whatever cached copies exist and shows
 * titles and times. Clicking a row opens the detail screen with that bean and the portal's ad
 * list. Subclasses change only which extra is read and which detail screen opens.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.ContentParser;
import com.garvavia.cn.service.DownloadXmlTOLocal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目列表（extra "lanmu"）：列出给定节点的节目，点击打开 ShowDetialActivityforNews。
 * Layout3（黄梅戏）和 Layout4（爆料）只是 extra 的名字和打开的详情页不同
 */
public class Layout2 extends Activity {

	/**
	 * Subclass constructors overwrite these two fields before onCreate runs, so onCreate and the
	 * click listener see the subclass values.
	 */
	protected String extraName = "lanmu";
	protected Class<?> detailClass = ShowDetialActivityforNews.class;

	private List<String> urls = new ArrayList<String>();
	private List<ContentBean> mContentBeans = new ArrayList<ContentBean>();
	private ListView listView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lanmu);
		listView = (ListView) findViewById(R.id.lv_lanmu);
		listView.setOnItemClickListener(itemClickListener);
		// 每个节点的第一页
		List<ListTitleBean> nodes = (List<ListTitleBean>) getIntent().getSerializableExtra(extraName);
		for (ListTitleBean node : nodes) {
			// Nodes without any address are skipped, so urls may be shorter than the node list.
			if (node.getAddress().size() > 0) {
				urls.add(PublishIdel.getBase + node.getAddress().get(0).trim());
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String url : urls) {
					DownloadXmlTOLocal.downloadXml(url);
				}
				// Sent once, after every download has returned, whether or not each one succeeded.
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 下载完后读本地缓存（下载失败时用已有的缓存）
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ContentParser contentParser = new ContentParser();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String url : urls) {
				// The cache name is the URL's hashCode plus .xml, so a negative hash gives a name
				// such as -1234.xml; a page with no cached file adds nothing.
				String path = PublishIdel.getDir + String.valueOf(url.hashCode()) + ".xml";
				if (new File(path).exists()) {
					try {
						mContentBeans.addAll(contentParser.parserXml(path));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Rows are built from mContentBeans in order, so a row's position in the click
			// listener is the index of its bean.
			for (ContentBean bean : mContentBeans) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", bean.getActor());
				row.put("time", bean.getPubtime());
				rows.add(row);
			}
			listView.setAdapter(new SimpleAdapter(Layout2.this, rows, android.R.layout.simple_list_item_2,
					new String[] { "title", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(Layout2.this, detailClass);
			intent.putExtra("SHOWBEAN", mContentBeans.get(position));
			// 详情页都读广告列表，由门户传来
			intent.putExtra("guanggao_biao", getIntent().getSerializableExtra("guanggao_biao"));
			startActivity(intent);
		}
	};
}
