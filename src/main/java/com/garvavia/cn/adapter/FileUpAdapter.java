/*
 * Shows one row per TaskInfo upload task, with its title, a progress bar and a status text. Rows
 * are recycled through a ViewHolder stored in the view's tag. The list is held by reference, and
 * setList swaps it without calling notifyDataSetChanged.
 */
package com.garvavia.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.cn.anqing.R;
import com.garvavia.cn.bean.TaskInfo;

import java.util.List;

public class FileUpAdapter extends BaseAdapter {
	
	private List<TaskInfo> list = null;
	
	private  LayoutInflater inflater = null;


	public FileUpAdapter(Context context, List<TaskInfo> list) {
		this.list = list;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	

	public int getCount() {
		return list.size();
	}

	
	public Object getItem(int position) {
		
		return  list.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the item layout's own layout params are not applied.
			convertView = inflater.inflate(R.layout.fileup_item,null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.titleTv);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			holder.state = (TextView) convertView.findViewById(R.id.stateTv);
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
		TaskInfo info = list.get(position);
		
		holder.title.setText(info.getTask_title());
		
		// Length and upload size are numeric strings parsed with Integer; when the length is empty
		// the bar keeps its previous max, which on a recycled row belongs to another task.
		if(!"".equals(info.getTask_length())){
		   holder.progressBar.setMax(new Integer(info.getTask_length()));
		}
		// An empty or non-numeric upload size throws NumberFormatException.
		holder.progressBar.setProgress(new Integer(info.getTask_upsize()));
		
		
		
		// Only codes -1, 1, 2, 3 and 4 set text; any other code, such as 0, leaves the text the
		// recycled view already had.
		if(info.getTask_statu()==-1){
			holder.state.setText("正在创建...");
		}
		if(info.getTask_statu()==1){
			
			holder.state.setText("正在上传...");
		}
		if(info.getTask_statu()==2){
			
			holder.state.setText("暂停");
		}
		if(info.getTask_statu()==3){
			
			holder.state.setText("上传完成");
		}
		if(info.getTask_statu()==4){
			
			holder.state.setText("上传失败，请重新上传");
		}
		
		
		return convertView;
	}
	
	
	
	
	public List<TaskInfo> getList() {
		return list;
	}



	public void setList(List<TaskInfo> list) {
		this.list = list;
	}



	public class ViewHolder {
		private TextView title;
		private TextView state;
		private ProgressBar progressBar;
	}

}
