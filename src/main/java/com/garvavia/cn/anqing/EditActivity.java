/*
 * Lists the saved drafts by title and opens the chosen one in ShowPutDitailActivity in edit mode.
 * The list is rebuilt on every resume from the files in the draft folder, so drafts saved or
 * changed elsewhere show up on return.
 */
package com.garvavia.cn.anqing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 草稿箱：列出草稿，点一篇打开它
 */
public class EditActivity extends CommonActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ArrayList<File> drafts = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caogao);
		listView = (ListView) findViewById(R.id.caogao_list);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		drafts.clear();
		ArrayList<String> titles = new ArrayList<String>();
		File[] all = getCaoGaoDir().listFiles();
		// Draft names are millisecond timestamps of equal length, so sorting by path puts older
		// drafts first, e.g. 1400000000000.xml before 1400000005000.xml.
		Arrays.sort(all);
		for (File file : all) {
			// Upload copies and the per-draft attachment folders are left out, so each draft
			// appears once.
			if (file.getName().endsWith(".xml") && !file.getName().endsWith("-copy.xml")) {
				try {
					titles.add(getCaoGaoMsg(file).title);
					// A file joins drafts only after its title has parsed, which keeps drafts and
					// titles aligned by index; an unreadable draft is left out of both.
					drafts.add(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShowPutDitailActivity.class);
		intent.putExtra("strState", "edit");
		intent.putExtra("path", drafts.get(position).getPath());
		startActivity(intent);
	}
}
