/*
 * Opens RtspActivity for the tapped row of a list view, passing that row's play URL, news id and
 * node id as intent extras. The constructor copies the given beans into a list of its own, so
 * later changes to the caller's list do not shift which item a position maps to.
 */
package com.garvavia.cn.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garvavia.cn.anqing.RtspActivity;
import com.garvavia.cn.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

public class MyListOnItemClickListener implements AdapterView.OnItemClickListener {

	private List<ContentBean> contentBeans = new ArrayList<ContentBean>();
	private Context context ;
	/**
	 * Iterating a null list here throws NullPointerException.
	 */
	public MyListOnItemClickListener(List<ContentBean> contentbean,Context cotext) {
		for (ContentBean contentBean : contentbean) {
			this.contentBeans.add(contentBean);	
		}
		this.context = cotext;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// position must be within the copied list. The extra keys are the names the player
			// side reads.
			Intent intent = new Intent(context,RtspActivity.class);
			intent.putExtra("playUrl", contentBeans.get(position).getPlayurls());
			intent.putExtra("newid", contentBeans.get(position).getNews_id());
			intent.putExtra("nodeid", contentBeans.get(position).getNode_id());
			context.startActivity(intent);
	}

}
