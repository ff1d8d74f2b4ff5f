/*
 * Loads the watch history from DBOperate once, lists the names and, on a tap, sends that entry's
 * play URLs and name to VideoPlayerActivity.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvavia.view.db.DBOperate;
import com.garvavia.view.db.DetailBeanOfDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 观看历史：最近看过的在前，点击再次播放
 */
public class ShowHistoryActivity extends Activity {
	private ListView lv_history;
	private List<DetailBeanOfDB> historys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_history);
		lv_history = (ListView) findViewById(R.id.lv_history);
		// Loaded only at creation, so entries added while this screen is stopped appear only after
		// it is created again.
		historys = new DBOperate(this).getDataFromHistory();
		// Reverses, in place, the order getDataFromHistory returns; names is built afterwards, so
		// positions match historys.
		Collections.reverse(historys);
		List<String> names = new ArrayList<String>();
		for (DetailBeanOfDB bean : historys) {
			names.add(bean.getName());
		}
		lv_history.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
				// The play URLs go under the key path, with the name under title.
				intent.putExtra("path", historys.get(position).getPlayurls());
				intent.putExtra("title", historys.get(position).getName());
				startActivity(intent);
			}
		});
	}
}
