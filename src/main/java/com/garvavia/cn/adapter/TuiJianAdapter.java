/*
 * Builds a recommendation feed from list1's items, with the first four items of list4 inserted at
 * positions 4, 9, 14 and 19. getItemViewType marks those positions (below 20 with position+1 a
 * multiple of five) as TYPE_2, which inflates a three-image layout; every other row uses the
 * single-image layout. getItemViewType also stores the row's bean in the bean field, and getView
 * reads that field afterwards, so getView depends on calling it first.
 */
package com.garvavia.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.cn.anqing.PublishIdel;
import com.garvavia.cn.anqing.R;
import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TuiJianAdapter extends BaseAdapter {
    private String url ="";
    private String url2 ="";
    private String url3 ="";
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private List<String> urls = new ArrayList<String>();
	private LayoutInflater mInflater;
	private List<ContentBean> list;
	private List<ContentBean> listresult = new ArrayList<ContentBean>();
	private ImageLoader loader;
	private Context context;
	private ContentBean bean;
	private int size1 = 0;
	private int size2 = 0;
	private int size3 = 0;
	/**
	 * Insert index that starts at 4 and grows by 5 per insert; four inserts need list1 to hold at
	 * least 16 items, since the last insert at 19 needs a size of 19 after three earlier inserts.
	 */
	private int loacations = 4;
	private List<ContentBean> list_305;
	
	
	/**
	 * Copies list1 into a new list, so the inserts don't touch the caller's list.
	 */
	public TuiJianAdapter(Context c, List<ContentBean> list1,
			List<ContentBean> list2, List<ContentBean> list3,List<ContentBean> list4) {
			context = c;
			mInflater = LayoutInflater.from(c);
			list = new ArrayList<ContentBean>();
			loader = new ImageLoader(c);
		    this.list_305 = list4;
		   
		    if(list1!=null){
		    	size1 = list1.size();
		    	list.addAll(list1);
		    }
		 if(list4!=null && !list4.isEmpty()){
				// Takes exactly the first four entries of list4, so list4 must hold at least four
				// items. A missing or empty list4, as for a list not downloaded, adds none.
				for(int i = 0;i<4;i++){
					
					
					listresult.add(list4.get(i));
				}
		    }
		    
		    // 每隔五项插入一条图集
		    for(int k = 0;k<listresult.size();k++){
		    	
		            list.add(loacations,listresult.get(k));
		            loacations +=5;
		        }
		
	}
    
   
	 /**
	  * Unlike the first constructor, this one adopts list1 itself, so the inserts and later
	  * setList calls change the caller's list; a non-null list4 must hold at least four items.
	  */
	 public TuiJianAdapter(Context c, List<ContentBean> list1,
				List<ContentBean> list2, List<ContentBean> list3,List<ContentBean> list4,int kis) {
				context = c;
				mInflater = LayoutInflater.from(c);
				list = new ArrayList<ContentBean>();
				loader = new ImageLoader(c);
				
				
				//直接赋值给list所以下面直接操作就可以
				list.clear();
				
				list = list1;
			
			 if(list4!=null){
				 	for(int i = 0;i<4;i++){
				 	listresult.add(list4.get(i));
			    
			    }
			  }
		       for(int k = 0;k<listresult.size();k++){
			    	
			            list.add(loacations,listresult.get(k));
			            loacations +=5;
			        }
			
		}
	 /**
	  * Appends to the current list rather than replacing it; null is ignored.
	  */
	 public void setList(List<ContentBean> list){
			if (list != null) {
						this.list.addAll(list);
						notifyDataSetChanged();
			}
		}



	@Override
	public int getItemViewType(int position) {
		
		// Side effect that getView relies on: the bound row's bean is cached here.
		bean = list.get(position);
		int p = position;
		if(p<20){
			
			// For example, p = 9 gives 10 % 5 == 0 and TYPE_2, while p = 8 gives TYPE_1.
			if((p+1)%5==0){
				
				return TYPE_2;
				
			}else{
				
				return TYPE_1;
			}
			
		}else{
			
			return TYPE_1;
		}
		
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is chosen by type and convertView is always re-inflated, so no row is
		// recycled.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_1:
			
			convertView = mInflater.inflate(R.layout.tuijianone_item, null);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			ImageView iv_shexiangji = (ImageView) convertView.findViewById(R.id.iv_shexiangji);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			ImageView iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			
			if (bean != null) {
				tv_title.setText(bean.getActor().replaceAll("\\s", "").replaceAll("\r\n", ""));
				tv_content.setText(bean.getDescription().replaceAll("\\s", "").replaceAll("\r\n", ""));
				tv_num.setText(bean.getComment_count().replaceAll("\\s", "").replaceAll("\r\n", ""));
				tv_time.setText(bean.getPubtime());
				// The description is set and then hidden.
				tv_content.setVisibility(View.GONE);
				List<String> urls = bean.getImageurl();
				// Reset per row, so a bean without images passes an empty URL to the loader
				// instead of a previous row's.
				url = "";
				if (urls != null && urls.size() != 0) {
					String path = urls.get(0);
					String wzpath = path.replaceAll("\\s", "").replaceAll("\r\n", "");
					url = PublishIdel.getBase + wzpath;
				}
				loader.DisplayImage(url, iv_image);
				
				// 如果播放url不为空则显示摄像机图标
				if (list.get(position).getPlayurls() != null && !list.get(position).getPlayurls().equals("")) {
					iv_shexiangji.setBackgroundResource(R.drawable.toshts);
				} else {
					System.out.println("boing");
					iv_shexiangji.setVisibility(View.INVISIBLE);

				}
			}

			break;
		case TYPE_2:
			convertView = mInflater.inflate(R.layout.tuijian_tuji, null);
			TextView tv_tuji_title = (TextView) convertView.findViewById(R.id.tv_tuji_title);
			ImageView iv_image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
			ImageView iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
			ImageView iv_image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
			if (bean != null) {
				tv_tuji_title.setText(bean.getActor().replaceAll("\\s", "").replaceAll("\r\n", ""));

				String content = bean.getContent();
				// Each piece after "src=" yields the text from its second character through
				// ".jpg". For example, "'/p/a.jpg' />" gives "/p/a.jpg". A piece without ".jpg"
				// yields nothing.
				String conArray[] = content.split("src=");
				if (conArray != null && conArray.length > 0) {
					 
					// The shared urls field is cleared on every bind, so only this bean's image
					// paths remain.
					urls.clear();
					for (int i = 1; i < conArray.length; i++) {
						if (conArray[i].indexOf(".jpg") > 0) {
							urls.add(conArray[i].substring(1,conArray[i].indexOf(".jpg")+4));
						}
					}
				}else{
					
					urls.clear();
					
				}
				// 图集URL
				url = url2 = url3 = "";
				// Fewer than three extracted paths leaves all three URLs empty, and each image
				// shows the replace drawable; paths that don't start with "http" get
				// PublishIdel.getBase prepended.
				if (urls != null && urls.size() >= 3) {
					 String path1 = urls.get(0);
					 String path2 = urls.get(1);
					 String path3 = urls.get(2);
					 if(!path1.startsWith("http")){
						 url = PublishIdel.getBase+path1; 
					 }else{
						 
						  url = path1;
						 
					 }
					 
					 if(!path2.startsWith("http")){ 
						 url2 = PublishIdel.getBase+path2;
					 }else{
						 
						 url2 = path2;
					 }
					 
					 if(!path3.startsWith("http")){
						 url3 = PublishIdel.getBase+path3; 
					 }else{
						 
						 url3 = path3;
					 }
				}
				if (url.equals("")) {
					iv_image1.setBackgroundResource(R.drawable.replace);
				} else {
					loader.DisplayImage(url, iv_image1);
				}
				if (url2.equals("")) {
					iv_image2.setBackgroundResource(R.drawable.replace);
				} else {
					loader.DisplayImage(url2, iv_image2);
				}
				if (url3.equals("")) {
					iv_image3.setBackgroundResource(R.drawable.replace);
				} else {
					loader.DisplayImage(url3, iv_image3);
				}
			}
			break;
		}
		return convertView;
	}

}
