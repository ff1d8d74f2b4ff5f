/*
 * Backs an endlessly scrolling gallery of ContentBean pictures: getCount reports Integer.MAX_VALUE
 * rows when the list has items, and positions are wrapped onto the list with a modulo. Each row's
 * picture is loaded through ImageLoaderNarrow from PublishIdel.getBase plus the bean's first image
 * URL. getImageHW then sizes the view to the full screen width and 0.67 of that as its height.
 */
package com.garvavia.cn.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavia.cn.anqing.PublishIdel;
import com.garvavia.cn.anqing.R;
import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.util.ImageLoaderNarrow;

import java.util.ArrayList;
import java.util.List;

public class HomeGalleryAdapter extends BaseAdapter{
	
	
	private LayoutInflater inflater;
	
	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	private List<ContentBean> list = new ArrayList<ContentBean>();
	
	private int width;
	private  Context context;
	
    private ImageLoaderNarrow loader;
	
	public HomeGalleryAdapter(Context context, List<ContentBean> list_main,int width) {
		this.inflater = LayoutInflater.from(context);
		this.list = list_main;
		this.width = width;
		this.context = context;
		
		loader = new ImageLoaderNarrow(context);

		
	}

	@Override
	public int getCount() {
		// A list with items gives Integer.MAX_VALUE rows for endless scrolling; an empty list
		// gives one placeholder row.
		return list.size()>0?Integer.MAX_VALUE:1;
		
	}

	
	@Override
	public Object getItem(int position) {
		
		// Wraps a virtual position onto the list, e.g. with 3 items position 7 maps to 1. The one
		// row of an empty list has no item.
		if(list.isEmpty()){
			return null;
		}
		position = position>=list.size()?position%list.size():position;
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Wraps like getItem, so ids repeat: with 3 items, positions 1, 4 and 7 all get id 1.
		return position>=list.size()&&list.size()>0?position%list.size():position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_home_gallery_item,null);
			holder.img = (ImageView) convertView.findViewById(R.id.main_home_gallery_item_img);

			// The constructor's width is set once when the view is created, but getImageHW
			// overwrites it with the screen width on every bind.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
			lp.width = width;
			holder.img.setLayoutParams(lp);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The one row of an empty list keeps the layout's default picture.
		if(list!=null&&list.size()>0){
			ContentBean  bean = list.get(position%list.size());
			// urls holds the bean's image URLs. Only the first one is shown.
			List<String> urls = bean.getImageurl();
			
			
			if(urls!=null){
				
				// Removes all whitespace from the first URL; a non-null but empty urls list makes
				// get(0) throw.
				String wzpath = urls.get(0).trim().replaceAll("\\s", "").replaceAll("\r", "").replaceAll("\n", "");
     		
				String  url = PublishIdel.getBase+wzpath;
				loader.DisplayImage(url,getImageHW(holder.img));
				
			}else{
				// A bean with no URL list shows head_default.
				holder.img.setImageResource(R.drawable.head_default);
				
			}
			
		}
		
		
		return convertView;
		
	}
	
	
	private class  ViewHolder{
		
		private ImageView img;
		
	}
	
	
	
	
	
	
	public List<ContentBean> getList() {
		return list;
	}



	public void setList(List<ContentBean> list) {
		this.list = list;
	}


	  
	
	/** 
     * 按屏幕宽度设置图片的宽和高
     * @param imageview 
     * @return 设置好宽高的imageview
     */  
    
    private  ImageView getImageHW(ImageView imageview) {  
    	
    	 // Height is 0.67 of the screen width, truncated, e.g. 1080 px wide gives a height of 723;
    	 // the same view is returned.
    	 DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
    	 int width = dm.widthPixels; // 宽度  
    	 int height = (int)(width*0.67f); // 高度   
        //获取imageView的布局参数  
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) imageview.getLayoutParams();  
        //设置宽和高
        parms.height = height;  
        parms.width = width;  
        //为imageView设置layoutparams  
        imageview.setLayoutParams(parms);  
        
        //返回imageView  
        return imageview;  
    }  

}
