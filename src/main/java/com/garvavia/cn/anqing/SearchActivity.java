/*
 * Searches the server by keyword one page at a time and appends the results to one list. Both
 * buttons set keyword and currentPage, then call search, which posts on a worker thread and hands
 * either the parsed beans or a failure code to the main-thread handler. The handler appends the
 * results and shows the more button only while pages remain, as reported by SearchParser.pageNum.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.HttpClientToServer;
import com.garvavia.cn.service.SearchParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：按关键字分页查询节目，点击打开详情
 */
public class SearchActivity extends Activity {
	private String urltoget = "http://203.0.113.10:8700/searcher/search?";
	/**
	 * Sent as the page size, so each request asks for ten results.
	 */
	private static final String PAGESIZE = "10";
	private EditText et_search_keyword;
	private Button btn_search_more;
	private ListView lv_search_result;
	private List<ContentBean> mContentBeans = new ArrayList<ContentBean>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String keyword;
	/**
	 * 1-based number of the last page requested.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		et_search_keyword = (EditText) findViewById(R.id.et_search_keyword);
		btn_search_more = (Button) findViewById(R.id.btn_search_more);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		lv_search_result.setAdapter(adapter);
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), ShowDetialActivityforNews.class);
				Bundle b = new Bundle();
				b.putSerializable("SHOWBEAN", mContentBeans.get(position));
				// Search has no ad list of its own, so an empty one goes under the same key that
				// the list screens fill.
				b.putSerializable("guanggao_biao", new ArrayList<ListTitleBean>());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String word = et_search_keyword.getText().toString().trim();
				if ("".equals(word)) {
					Toast.makeText(getApplicationContext(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
					return;
				}
				keyword = word;
				// A new search resets to page 1 and clears both parallel lists, so positions in
				// the list still index mContentBeans.
				currentPage = 1;
				mContentBeans.clear();
				names.clear();
				adapter.notifyDataSetChanged();
				// Hidden until a result page says more remain, and hidden again while a page
				// loads, so the same page is not requested twice.
				btn_search_more.setVisibility(View.GONE);
				search();
			}
		});
		btn_search_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_search_more.setVisibility(View.GONE);
				currentPage++;
				search();
			}
		});
	}

	private void search() {
		// Keyword and page are copied before the thread starts, so a later tap cannot change this
		// request's parameters.
		final String word = keyword;
		final String page = currentPage + "";
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// Starts as the failure code and becomes 0 only after the stream has arrived and
				// parsed, so a null stream and a parse error both show the network toast.
				msg.what = 1;
				InputStream is = new HttpClientToServer().doPost(word, PAGESIZE, page, urltoget);
				if (is != null) {
					try {
						msg.obj = new SearchParser().parserXml(is);
						is.close();
						msg.what = 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each bean and its name are added together, which keeps names and mContentBeans
				// aligned by position.
				for (ContentBean bean : (List<ContentBean>) msg.obj) {
					mContentBeans.add(bean);
					names.add(bean.getName());
				}
				adapter.notifyDataSetChanged();
				if (mContentBeans.isEmpty()) {
					Toast.makeText(getApplicationContext(), "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
				} else if (currentPage < Integer.parseInt(SearchParser.pageNum.trim())) {
					btn_search_more.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
