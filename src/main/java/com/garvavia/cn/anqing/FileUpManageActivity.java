/*
 * Shows the upload queue and applies progress events to its rows. It registers itself in
 * MainService.allActivity and starts the service; refresh takes an event code and the TaskInfo it
 * concerns, updates that task and redraws the list.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.garvavia.cn.adapter.FileUpAdapter;
import com.garvavia.cn.bean.TaskInfo;
import com.garvavia.cn.service.MainService;

import java.util.ArrayList;

/**
 * 上传队列：列出 MainService 的任务，显示 MainService 发来的进度
 */
public class FileUpManageActivity extends Activity {
	private FileUpAdapter adapter;
	// 做完的任务会从 allTask 去掉，这里留着显示结果
	private ArrayList<TaskInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileupmanage);
		// Taken once at creation; a task that a later event reports but this copy lacks is
		// appended in refresh.
		list = new ArrayList<TaskInfo>(MainService.allTask);
		adapter = new FileUpAdapter(this, list);
		((ListView) findViewById(R.id.fileup_list)).setAdapter(adapter);
		MainService.allActivity.add(this);
		startService(new Intent(this, MainService.class));
	}

	/**
	 * 0 打包完成，1/5 进度，2 上传失败，3 文件不存在，4 上传完成
	 */
	public void refresh(int what, Object obj) {
		if (what == 3) {
			Toast.makeText(this, "上传文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		TaskInfo task = (TaskInfo) obj;
		if (!list.contains(task)) {
			list.add(task);
		}
		// Event codes set different status numbers: 0 sets status 1, 2 sets 4 and 4 sets 3, while
		// 1 and 5 copy the length into the uploaded size. Any other code only redraws.
		switch (what) {
		case 0:
			task.setTask_statu(1);
			break;
		case 1:
		case 5:
			task.setTask_upsize(task.getLength() + "");
			break;
		case 2:
			task.setTask_statu(4);
			break;
		case 4:
			task.setTask_statu(3);
			break;
		}
		adapter.notifyDataSetChanged();
	}
}
