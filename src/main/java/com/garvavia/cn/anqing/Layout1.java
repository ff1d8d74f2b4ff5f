/*
 * Shows one channel's content as a pull-to-refresh list. Each page is an XML file that
 * DownloadXmlTOLocal saves into a cache directory. The file is named from the page URL's hashCode,
 * and ContentParser turns it into the ContentBeans that MyAdapter draws. Page 0 comes from
 * urlsmain + sPath, and later pages come from mFirstTitle.get(index).getAddress(), with page
 * counting the last one loaded. Background threads report back through the handler made in
 * initFirstData, so onCreateView must run before a refresh or load-more.
 */
package com.garvavia.cn.anqing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.ContentParser;
import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.cn.util.ImageLoader;
import com.garvavia.cn.xlistView.XListView;
import com.garvavia.view.db.DBOperate;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Arguments arrive through the constructor, which also keeps them as the fragment's arguments, so
 * a fragment that the system recreates with the no-arg constructor takes them back in onCreate.
 */
@SuppressLint("ValidFragment")
/**
 * XListView用法
 * 使用之前重载IXListViewListener
 * 然后重载方法并在其中实现XListView的刷新于加载代码
 */
@TargetApi(9)
public class Layout1 extends Fragment  implements XListView.IXListViewListener{

	private View view;
	private XListView xListView;//上下拉XListView
	private File file;
	private List<ContentBean> mContentBeans;
	private MyAdapter mAdapter;
	/**
	 * Prefix joined to sPath and to every paging address, which are therefore relative.
	 */
	private String urlsmain=PublishIdel.getBase;
	private ImageLoader mImageLoader;
	private Handler mHandler;
	private String getUrl;
	/**
	 * Cache files are named dir + hash + ".xml" by plain concatenation, so dir must end with a
	 * path separator for them to land inside it.
	 */
	private String dir=PublishIdel.getDir;
	private List<ContentBean> contentBean_load;
	private ContentParser contentParser;
	private String path2;
	private String sPath;
	/**
	 * Selects which mFirstTitle entry supplies the paging addresses in loadMore.
	 */
	private int index;
	/**
	 * 0 means the sPath page; loadMore increments before using it as an address index.
	 */
	private int page=0;
	private List<ListTitleBean> guanggao=new ArrayList<ListTitleBean>();
	private List<ListTitleBean> mFirstTitle=new ArrayList<ListTitleBean>();
	
	public Layout1() {
	}
	public Layout1(String path,int i,List<ListTitleBean> guanggao,List<ListTitleBean> mFirstTitle) {
		this.sPath=path;
		this.index=i;
		this.guanggao=guanggao;
		this.mFirstTitle=mFirstTitle;
		Bundle args=new Bundle();
		args.putString("path", path);
		args.putInt("index", i);
		args.putSerializable("guanggao", (Serializable) guanggao);
		args.putSerializable("mFirstTitle", (Serializable) mFirstTitle);
		setArguments(args);
	}
	@SuppressWarnings("unchecked")
	@TargetApi(9)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the no-arg constructor ran and no arguments were set; the fields then keep
		// their defaults, with sPath null and both lists empty.
		Bundle args=getArguments();
		if(args!=null){
			sPath=args.getString("path");
			index=args.getInt("index");
			guanggao=(List<ListTitleBean>) args.getSerializable("guanggao");
			mFirstTitle=(List<ListTitleBean>) args.getSerializable("mFirstTitle");
		}
		loadVersion();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout1, container, false);
		findView();
		initData();
		// Must follow findView and initData, because it sets the adapter on xListView and parses
		// with contentParser.
		initFirstData(sPath);
		return view;
	}
	private void initFirstData(String string) {
		getUrl=urlsmain+string;
		// Shows the failure notice that getThreadRun posts as what=11.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==11){
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The download starts before the cache is read, so the adapter shows whatever cache file
		// exists when getTuijianData runs, and getThreadRun adds the page later if there was none.
		getThreadRun(getUrl);
		// The adapter keeps this same list object, so bindData's appends also grow mContentBeans.
		// This keeps the click and share lookups aligned with what is drawn.
		mContentBeans=getTuijianData(getUrl);
		mAdapter = new MyAdapter(mContentBeans);
		xListView.setAdapter(mAdapter);
	}
	
	/**
	 * 读取本地缓存的xml数据
	 */
	private List<ContentBean> getTuijianData(final String url) {
		List<ContentBean> list = new ArrayList<ContentBean>();
			// A URL whose hashCode is -42 maps to dir + "-42.xml"; the same URL always reaches the
			// same file.
			String path=dir+String.valueOf(url.hashCode())+".xml";
			File file=new File(path);
			if(file.exists()){
				try {
					// A parse failure is swallowed and the empty list is returned, so a corrupt
					// cache file shows as no items.
					list=contentParser.parserXml(path);
				} catch (Exception e) {
				}
			}
		return list;
	}
	/**
	 * 下载xml数据到本地，失败时发送提示消息
	 */
	private void getThreadRun(final String url) {
		// The download runs in the background only. If no cache file exists yet, getTuijianData
		// reads nothing now, and the downloaded page is added to the list on the UI thread.
		String path=dir+String.valueOf(url.hashCode())+".xml";
		File file=new File(path);
		// Checked on the calling thread before the download starts, so a file this download
		// creates does not count as cached.
		final boolean cached=file.exists();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A result of 4 posts the toast via what=11; every other result is treated as a
				// finished download.
				if(DownloadXmlTOLocal.downloadXml(url)==4){
					Message msg=new Message();
					msg.what=11;
					msg.obj="网络连接失败，请检查您网络是否可用";
					mHandler.sendMessage(msg);
				}else if(!cached){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the UI thread after the file is written and appends to the
							// current adapter's list rather than replacing it.
							mAdapter.bindData(getTuijianData(url));
						}
					});
				}
			}
			
		}).start();
		
		
	}
	/**
	 * Build.VERSION.SDK is a string, so it is parsed. StrictMode exists only above FROYO (API 8).
	 * With penaltyDeath, a leaked SQLite object ends the process.
	 */
	private void loadVersion() {
		String ver = Build.VERSION.SDK;
		if(Integer.valueOf(ver.trim())>Build.VERSION_CODES.FROYO){
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads()
					.detectDiskWrites()
					.detectNetwork() 
					.penaltyLog()
					.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.penaltyLog()
					.penaltyDeath()
					.build());
		}

	}
	/**
	 * find方法
	 */
private void findView() {
		xListView=(XListView) view.findViewById(R.id.xlistView);
		xListView.setXListViewListener(this);
		// Without this, the footer never triggers onLoadMore.
		xListView.setPullLoadEnable(true);
	}
		/**
		 * ListView的点击事件
		 */
		private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ShowDetialActivityforNews.class);
				Bundle b = new Bundle();
				// Row 1 is taken as item 0: the code assumes one list row sits before the items.
				b.putSerializable("SHOWBEAN", mContentBeans.get(position-1));
				b.putSerializable("guanggao_biao",(Serializable)guanggao);
				intent.putExtras(b);
				startActivity(intent);
			} 
		};
	/**
	 * 执行初始化数据的方法
	 */
	private void initData() {
		// A placeholder; initFirstData replaces it with the cached list.
		mContentBeans = new ArrayList<ContentBean>();
		mImageLoader = new ImageLoader(getActivity());
		contentParser = new ContentParser();
		contentBean_load=new ArrayList<ContentBean>();
		//对于列表的实现添加点击事件
		xListView.setOnItemClickListener(clickListener);
	}
	/**
	 *添加对于友盟的统计 
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("L1");
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("L1");
		MobclickAgent.onPause(getActivity());
	}
	
	/**
	 * 列表的Adapter
	 */
	public class MyAdapter extends BaseAdapter{
		private List<ContentBean> list;
		public MyAdapter(List<ContentBean> list) {
			this.list=list;
		}
		/**
		 * Appends rather than replaces, so calling it twice with one page shows that page twice.
		 */
		public void bindData(List<ContentBean> list){
			this.list.addAll(list);
			mAdapter.notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
					viewHolder=new ViewHolder();
					convertView=LayoutInflater.from(getActivity()).inflate(R.layout.content_list1, parent, false);
					viewHolder.iv_content_list=(ImageView) convertView.findViewById(R.id.iv_content_list);
					viewHolder.mImageView=(ImageView) convertView.findViewById(R.id.iv_list_image);
					viewHolder.mShareImage=(ImageView) convertView.findViewById(R.id.iv_list_share);
					viewHolder.tv_content_content_list=(TextView) convertView.findViewById(R.id.tv_content_content_list);
					viewHolder.tv_content_title_list=(TextView) convertView.findViewById(R.id.tv_content_title_list);
					convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			System.out.println("======================>>"+position);
			if (list.size() != 0) {
				// Only the first image URL is used, and the item must have at least one. The
				// path's first character is dropped before joining to the base, e.g. "/a.jpg"
				// gives getBase + "a.jpg".
				String path = list.get(position).getImageurl().get(0);
				String wzpath = path.substring(1);
				String url = PublishIdel.getBase + wzpath;
				mImageLoader.DisplayImage(url, viewHolder.iv_content_list);
				viewHolder.tv_content_content_list.setText(list.get(position).getPubtime());
				viewHolder.mShareImage.setOnClickListener(new ShareImageOnClickListener(position,viewHolder.mShareImage));
				// The play icon shows only for a non-null, non-empty playurls; the click handler
				// below checks only for null.
				if(list.get(position).getPlayurls()==null ||list.get(position).getPlayurls().equals("")){
					viewHolder.mImageView.setVisibility(View.GONE);
				}else{
					viewHolder.mImageView.setVisibility(View.VISIBLE);
					viewHolder.mImageView.setBackgroundResource(R.drawable.toshts);
				}
				viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(list.get(position).getPlayurls()!=null){
							DBOperate dpopener=new DBOperate(getActivity());
							// Records the item in the history database and flags it, so
							// notifyDataSetChanged redraws its title grey.
							dpopener.addHistory(list.get(position));
							list.get(position).setHISTORY(true); // 播放过的标题变灰
							notifyDataSetChanged();
							Intent intent=new Intent(getActivity(), VideoPlayerActivity.class);  
							Bundle b=new Bundle();
							b.putSerializable("path", list.get(position).getPlayurls());
							intent.putExtras(b);
						    startActivity(intent); 
						}
						
					} 
				});
				// The id must parse as an int, or getView throws NumberFormatException.
				int t = Integer.parseInt(list.get(position).getId());
				System.out.println(t);
				System.out.println(list.get(position).getPreTitle());
				String content_list = list.get(position).getPreTitle();
				// Drops the first character of the pre-title; an empty pre-title throws here.
				String show_content_list = content_list.substring(1);

					viewHolder.tv_content_title_list.setText(show_content_list);
					// Items played from this list are drawn grey, others black.
					if (list.get(position).isHISTORY()) {
						System.out.println("bianse"+t);
						viewHolder.tv_content_title_list.setTextColor(Color.GRAY);
						viewHolder.tv_content_title_list.setText(show_content_list);
					} else {
						viewHolder.tv_content_title_list.setTextColor(Color.BLACK);
						viewHolder.tv_content_title_list.setText(show_content_list);
					}
			}
			return convertView;
		}
	}
	/**
	 * ViewHolder
	 *
	 */
	  public class ViewHolder{
		 private ImageView iv_content_list;
		  private TextView tv_content_title_list;
		  private TextView tv_content_content_list;
		  private ImageView mImageView;
		  private ImageView mShareImage;
	  }

	/**
	 * 获取当前的时间
	 * @return
	 */
	 public static String now(){
		 // Formats in the Hong Kong zone whatever the device zone is, as year-month-day
		 // hour:minute:second.
		 Time time = new Time("Asia/Hong_Kong");
		 time.setToNow();
		 return time.format("%Y-%m-%d %H:%M:%S");
		 
	 }
	 /**
	  * 停止刷新以及加载显示时间
	  */
	 private void onload() {
		 // Both indicators are stopped, since the same call ends a refresh and a load-more.
		 xListView.stopRefresh();
		 xListView.stopLoadMore();
		 xListView.setRefreshTime(now());
		}
	 
	 /**
	  * 下拉刷新的数据
	  */
	 @Override
			public void onRefresh() {
			 // The refresh downloads the first page on a worker thread and reloads it after a
			 // 2-second delay, starts paging again from it, then stops both header and footer
			 // indicators.
			 new Thread(new Runnable() {
				@Override
				public void run() {
					DownloadXmlTOLocal.downloadXml(urlsmain+sPath);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Paging restarts from sPath. initFirstData starts its own download
							// too and swaps in a new adapter built from the cache.
							page=0;
							initFirstData(sPath);
							onload();
						}
					}, 2000);
				}
			 }).start();
			}
		/**
		 * 上拉加载更多的数据
		 */
	 @Override
		public void onLoadMore() {
		 // Waits 2 seconds on the UI thread before loading, the same delay the refresh uses.
		 mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMore(index);
				   onload();

				}
			}, 2000);
		}

		/**
		 * 加载下一页数据
		 * @param position
		 */
	private void loadMore(int position) {
		page=page+1;
		// page is not rolled back, so every later pull increments it again and repeats the toast.
		// With 3 addresses, pulls one and two load addresses 1 and 2, and the third reaches 3 and
		// shows the toast. Address 0 is never loaded here.
		if(page>=mFirstTitle.get(position).getAddress().size()){
			Toast.makeText(getActivity(), "没有更多数据加载", Toast.LENGTH_SHORT).show();
		}else{
			path2 = urlsmain + mFirstTitle.get(position).getAddress().get(page);
			getThreadRun(path2);
			List<ContentBean> list=new ArrayList<ContentBean>();
			// Reads the cache right away; if there is no file yet this adds nothing, and
			// getThreadRun appends the page once its download completes.
			list=getTuijianData(path2);
		    mAdapter.bindData(list);
			}
		}
	/**
	 * 分享的点击事件的初始化
	 *	
	 */
	public class ShareImageOnClickListener implements View.OnClickListener{
		/**
		 * An adapter position, so it indexes mContentBeans directly with no row offset.
		 */
		private int position;
		public ShareImageOnClickListener(int position,ImageView mImageView) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			String showContent=mContentBeans.get(position).getName();
			Intent contentdata = new Intent(getActivity(), ShareActivity.class);
			contentdata.putExtra("data", showContent);
			startActivity(contentdata);
		}

	}
	
}
