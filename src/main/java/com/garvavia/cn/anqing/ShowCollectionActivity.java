/*
 * Shows the saved favorites file as a list of names and opens the tapped entry in the collect
 * detail screen. The file is parsed again on every resume, and a missing or bad file shows the
 * empty view.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.service.ContentParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：读取 AnQing/Collect1/collect.xml，点击打开详情
 */
public class ShowCollectionActivity extends Activity {
	private String sc_record = Environment.getExternalStorageDirectory() + "/AnQing/Collect1/";
	private ListView lv_collection;
	private List<ContentBean> mContentBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_collection);
		lv_collection = (ListView) findViewById(R.id.lv_collection);
		// The ListView shows this view whenever its adapter has no rows.
		lv_collection.setEmptyView(findViewById(R.id.tv_collection_empty));
		lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), ShowDetialActivityOfCollect.class);
				Bundle b = new Bundle();
				b.putSerializable("SHOWBEAN", mContentBeans.get(position));
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	/**
	 * 每次回到本页都重新读取，详情页里取消的收藏不再显示
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first, so a failed parse gives an empty list instead of keeping the previous
		// one, whose beans a click could otherwise open.
		mContentBeans = null;
		try {
			mContentBeans = new ContentParser().parserXml(sc_record + "collect.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mContentBeans == null) {
			mContentBeans = new ArrayList<ContentBean>();
		}
		List<String> names = new ArrayList<String>();
		// names follows the order of mContentBeans, so a click position indexes the same bean.
		for (ContentBean bean : mContentBeans) {
			names.add(bean.getName());
		}
		lv_collection.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
