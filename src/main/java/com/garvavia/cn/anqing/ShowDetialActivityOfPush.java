/*
 * Displays one content item received in the starting intent and lets the user play it, open its
 * comments, share it, and add it to or remove it from a favourites list stored as collect.xml on
 * external storage. onCreate reads that list to set the item's selected flag, binds the views and
 * listeners, renders the item's HTML body in a WebView, and fills up to four ad slots from an ad
 * XML file cached under a name derived from its URL's hash. The favourites list lives in
 * mContentBeans: the collect listener edits it, and writecollect rewrites the whole file, which
 * also runs on every onPause. Umeng page tracking starts in onResume and ends in onPause.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.bean.ListTitleBean;
import com.garvavia.cn.service.ContentParser;
import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.cn.service.WriteToFile;
import com.garvavia.cn.util.AsyncImageLoader;
import com.garvavia.cn.util.AsyncImageLoaderToLoacl;
import com.garvavia.cn.util.GuanggaoImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 点播的详细页面
 */
public class ShowDetialActivityOfPush extends Activity {
	/** 所要显示的内容的实体类 */
	private ContentBean show_contentBean;
	// URL
	private String play_url;
	
	// 集合
	private List<ContentBean> mContentBeans;
	// True when collect.xml exists but could not be read; writecollect then leaves it as it is.
	private boolean collectUnreadable = false;
	/**
	 * Ad-title list from the intent extra "guanggao_biao"; only the first entry's first address is
	 * used, to locate the ad XML file.
	 */
	private List<ListTitleBean> guangao;

	// 控件
	private TextView tv_show_detial_title;
	private TextView tv_show_detial_pubtime;
	private TextView tv_show_detial_director;
	private ImageView iv_show_detial_img;
	private ImageView iv_collect_content;
	private WebView wv_show_detial_wv;
	private ImageButton ib_search_for_news;
	private EditText et_show_detial_ms;
	private ImageView iv_back;
	private ImageView iv_show_bf;
	private ImageView shiyanshare;
 
	// 高清推荐控件
	private LinearLayout gaojiantuji;

	/**
	 * Shared parser that reads both the favourites file and the cached ad XML into ContentBean
	 * lists.
	 */
	private ContentParser contentParser;

	// 加载图片
	private AsyncImageLoader imageLoader;
	private AsyncImageLoaderToLoacl imageLoaderToLocal;

	private DisplayMetrics dm;

	private Boolean ISCOLL = false;

	// 保存到本地数据盒子中的文件夹下

	private String sc_record = Environment.getExternalStorageDirectory() + "/AnQing/Collect1/";
	// 广告参数
	private List<ContentBean> msContentBeans_guangao;
	/**
	 * Host prefix joined to the ad XML path, both to download it and to name its cache file, and
	 * joined to each ad image path.
	 */
	private String urlsmain = "http://phone.media-portal.example/";
	private int adIndex ;
	// 缓存文件夹
	private String dir = Environment.getExternalStorageDirectory() + "/AnQing/XML1/";

	/** 该页面搜索按钮点击事件 */
	private OnClickListener searchClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// This button opens the all-comments screen, handing over the whole content bean
			// serialized under "COMMENTALL".
			Bundle data = new Bundle();
			data.putSerializable("COMMENTALL", show_contentBean);
			Intent i = new Intent(ShowDetialActivityOfPush.this,ShowAllCommentActivity.class);
			i.putExtras(data);
			startActivity(i);
		}
	};

	/** 该页面播放按钮点击事件 */
	private OnClickListener playClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("getName" + show_contentBean.getName());

			// The player is chosen by substrings of the item name. Three named programmes go to
			// VideoPlayerxingfeng with a "biaoshi" tag that tells them apart, and anything else
			// goes to RtspActivity under "playUrl". The raw getPlayurls value is passed, not the
			// CR/LF-stripped play_url.
			if (show_contentBean.getName()
					.contains("1584政风")) {
				Intent intent = new Intent(getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "1584");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);
			} else if (show_contentBean.getName().contains(
					"《小妹有约》")) {
				Intent intent = new Intent(getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "xiaomei");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);
			} else if (show_contentBean.getName()
					.contains("《安庆新闻》")) {
				Intent intent = new Intent(getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "anqing");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);
			} else {
				System.out.println("path" + show_contentBean.getPlayurls());
				Intent intent = new Intent(getApplicationContext(),
						RtspActivity.class);
				intent.putExtra("playUrl", show_contentBean.getPlayurls());
				startActivity(intent);

			}

		}
	};
	

	
	/** 显示MS */
	private OnTouchListener etshowTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN opens the comment-writing screen with the item's comment URL.
			// Returning false leaves the event unconsumed, so the EditText still receives the rest
			// of the gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Intent i = new Intent(ShowDetialActivityOfPush.this,
						ShowMyComment.class);
				i.putExtra("COMMENT_URL", show_contentBean.getComment_url());
				startActivity(i);
			}
			return false;
		}
	};
	

	/** 分享 */
	private OnClickListener shiyanshareClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(
		    		ShowDetialActivityOfPush.this,
		    		ShareActivity.class);
			// Only the item name is handed to the share screen, under "data".
			intent.putExtra("data",show_contentBean.getName());
		    startActivity(intent);
		}
	};

	/** 收藏 */
	private OnClickListener collectClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the favourite state. Removal edits only the in-memory list; the file catches
			// up when writecollect runs in onPause.
			if (show_contentBean.isSELECT() == true) {// 判断isSELECT
				iv_collect_content.setBackgroundResource(R.drawable.collect);
				Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_LONG).show();
				show_contentBean.setSELECT(false);

				// Walks from the end so that removing index i-1 never shifts an element not yet
				// visited, and every entry with an equal numeric id is dropped, duplicates
				// included. Integer.parseInt throws NumberFormatException on a non-numeric id.
				for (int i = mContentBeans.size(); i >= 1; i--) {
					if (Integer.parseInt(mContentBeans.get(i - 1).getId()) == Integer
							.parseInt(show_contentBean.getId())) {
						System.out.println(mContentBeans.get(i - 1).getName());
						mContentBeans.remove(i - 1);
					}
				}

			} else {
				Toast.makeText(getApplicationContext(), "加入收藏", Toast.LENGTH_LONG).show();
				show_contentBean.setSELECT(true);
				iv_collect_content.setBackgroundResource(R.drawable.collect2);

				// Adding to a non-empty list appends the bean and rewrites the file at once.
				if (!mContentBeans.isEmpty()) {
					
					mContentBeans.add(show_contentBean);
					writecollect();
				
					System.out.println("podddddd");
					boolean isIn = false;
					for (int i = mContentBeans.size(); i >= 1; i--) {
						System.out.println("positionid"
								+ Integer.parseInt(mContentBeans.get(i - 1).getId()));
						System.out.println("showcontentbean"
								+ Integer.parseInt(show_contentBean.getId()));
						if (Integer.parseInt(mContentBeans.get(i - 1).getId()) == Integer
								.parseInt(show_contentBean.getId())) {
							isIn = true;

						}
					}
					if (!isIn) {
						mContentBeans.add(show_contentBean);
					}
				} else {
					// An empty list, from a missing or unreadable file, gets the bean as its only
					// entry and is written out, unless collectUnreadable blocks the write.
					System.out.println("yingdddddd");
					mContentBeans.add(show_contentBean);
					writecollect();
					
				}

			}

		}
	};

	/**
	 * The back arrow in the layout closes this screen, like the system back key handled below.
	 */
	private OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println(".........");
			System.out.println(".........");
			System.out.println(".........");
			ShowDetialActivityOfPush.this.finish();
			System.out.println(".........");

		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_detial);
		System.out.println("OnCreate");

		// 接收传过来的值
		Bundle data = this.getIntent().getExtras();
		// The item and the ad-title list arrive as Serializable extras and are used below without
		// null checks, so the starting intent must supply both.
		show_contentBean = (ContentBean) data.getSerializable("SHOWBEAN");
		guangao = (List<ListTitleBean>) data.getSerializable("guanggao_biao");
		
		// Starts empty so the ad code sees size 0 when the ad file is missing or fails to parse.
		msContentBeans_guangao = new ArrayList<ContentBean>();
		// 初始化加载图片
		imageLoader = new AsyncImageLoader(this);

		mContentBeans = new ArrayList<ContentBean>();
		contentParser = new ContentParser();
		// If parsing fails, mContentBeans stays the empty list from above. The flag is set only
		// when the file exists, so a first run with no file can still create it later.
		try {
			mContentBeans = contentParser.parserXml(sc_record
					+ "collect.xml");

		} catch (Exception e) {
			e.printStackTrace();
			collectUnreadable = new File(sc_record + "collect.xml").exists();
		}
		// Marks the item as a favourite when any saved entry has the same numeric id; for example,
		// saved id "12" matches item id "012" because both parse to 12.
		if (!mContentBeans.isEmpty()) {
			for (ContentBean scbean : mContentBeans) {
				if (Integer.parseInt(scbean.getId()) == Integer
						.parseInt(show_contentBean.getId())) {
					show_contentBean.setSELECT(true);
				}
			}
		}

		shiyanshare = (ImageView) findViewById(R.id.shiyanshare);
		shiyanshare.setOnClickListener(shiyanshareClickListener);
		// Each view is looked up and wired here; the play button's listener is set only later,
		// once a play address is known.
		iv_collect_content = (ImageView) findViewById(R.id.iv_collect_content);
		iv_collect_content.setOnClickListener(collectClickListener);
		tv_show_detial_title = (TextView) findViewById(R.id.tv_show_title_detial);
		tv_show_detial_pubtime = (TextView) findViewById(R.id.tv_show_title_time);
		tv_show_detial_director = (TextView) findViewById(R.id.tv_show_title_actor);
		iv_show_detial_img = (ImageView) findViewById(R.id.iv_show_image_detial);
		// 高见推荐标签
		gaojiantuji = (LinearLayout) findViewById(R.id.gaojiantuji);

		wv_show_detial_wv = (WebView) findViewById(R.id.wv_show_html);
		ib_search_for_news = (ImageButton) findViewById(R.id.ib_search_for_news);
		ib_search_for_news.setOnClickListener(searchClickListener);
		et_show_detial_ms = (EditText) findViewById(R.id.et_show_detial_ms);
		et_show_detial_ms.setOnTouchListener(etshowTouchListener);
		iv_back = (ImageView) findViewById(R.id.iv_back_to_first);
		iv_back.setOnClickListener(backClickListener);
		iv_show_bf = (ImageView) findViewById(R.id.iv_show_bf);

		// 去掉换行得到播放地址
		if (show_contentBean.getPlayurls() != null) {
			play_url = show_contentBean.getPlayurls().replaceAll("\r", "")
					.replaceAll("\n", "");
		}
		// With no address, play_url stays null or empty: the image and play button are hidden and
		// no play listener is attached.
		if ("".equals(play_url) || play_url == null) {
			iv_show_detial_img.setVisibility(View.GONE);
			iv_show_bf.setVisibility(View.GONE);
		} else {
			iv_show_bf.setOnClickListener(playClickListener);
			// The preview image comes from the first image path joined to the portal host, so
			// getImageurl must hold at least one entry whenever a play address exists.
			String load_image = "http://phone.media-portal.example/"
					+ show_contentBean.getImageurl()
							.get(0).replaceAll("\r", "")
							.replaceAll("\n", "");
			System.out.println("load_image" + load_image);
			imageLoader.DisplayImage(load_image, iv_show_detial_img);
		}

		// The title view shows the actor field, and the time view shows the publish time with line
		// breaks removed.
		tv_show_detial_title.setText(show_contentBean.getActor());
		tv_show_detial_pubtime.setText(show_contentBean.getPubtime()
				.replaceAll("\r", "").replaceAll("\n", ""));

		// A null director becomes empty, which the check below treats as no source, leaving the
		// source line unset.
		if (show_contentBean.getDirector() == null) {
			show_contentBean.setDirector("");
		}
		if (show_contentBean.getDirector()
				.replaceAll("\r", "").replaceAll("\n", "") != null
				&& !show_contentBean.getDirector()
						.replaceAll("\r", "").replaceAll("\n", "").equals("")) {
			tv_show_detial_director.setText("来源 ： "
					+ show_contentBean.getDirector().replaceAll("\r", "")
							.replaceAll("\n", ""));
		}

		

		// A missing body renders as an empty page instead of failing the string edits below.
		String web = show_contentBean.getContent();

		if (web == null) {
			web = "";
		}
		// 适配HTML大小
		dm = new DisplayMetrics();
		ShowDetialActivityOfPush.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Fixed height used for inline images; the screen metrics read just above do not feed into
		// it.
		int height = 200;
		

		// Three text passes run on the body: backslash-escaped quotes become plain quotes,
		// relative CMS image paths get the portal host in front, and each align=baseline gains a
		// fixed size. For example, src="/_CMS_NEWS_IMG_/a.jpg" becomes the host plus that path,
		// and align=baseline becomes align=baseline width="300 " height="200". The host is needed
		// because the page is loaded with a null base URL, so relative paths would not resolve.
		String unescaped = web.replace("\\\"", "\"");
		String withImageHost = unescaped.replaceAll("/_CMS_NEWS_IMG_",
				"http://phone.media-portal.example/_CMS_NEWS_IMG_");
		String text = withImageHost.replaceAll("align=baseline",
				" align=baseline width=\"300 \"  height= \"" + height + "\"");

		//添加一个判断广告条xml文件
		
			LinearLayout layout = (LinearLayout) findViewById(R.id.lineay_ing_tuji);
			// Ads are handled only when at least one ad title came in; the first title's first
			// address, trimmed, names the ad XML.
			if(guangao.size() > 0){
				final String detailxml = guangao.get(0).getAddress().get(0).trim().toString();
				// The cache file name is the String hashCode of the full URL, so each URL maps to
				// one file. hashCode can be negative, which gives a name starting with "-".
				String path =dir + String.valueOf((urlsmain+detailxml).hashCode())+".xml";
				File adXmlFile = new File(path);
				//判断是否存在
				
				if (!adXmlFile.exists()) {
					// Downloads only when no cached copy exists; the file is parsed only if it
					// exists once this call returns.
					DownloadXmlTOLocal.downloadXml(urlsmain+detailxml);
				}

				if (adXmlFile.exists()) {
					// 解析广告xml文件
					try {
						System.out.println("path"+path);
						System.out.println("path"+path);
						// A parse failure leaves the list empty as set earlier, so no slot is
						// filled.
						msContentBeans_guangao = contentParser.parserXml(path);
					} catch (Exception e) {
						e.printStackTrace();
					}
								if(msContentBeans_guangao.size() >0){
									// This local loader shadows the imageLoader field inside this
									// block, so ad images go through GuanggaoImageLoader while the
									// preview image above uses AsyncImageLoader.
									GuanggaoImageLoader imageLoader = new GuanggaoImageLoader(this);
									ImageView  imageview_one = (ImageView) findViewById(R.id.guanggao_one);
									ImageView imageview_two = (ImageView) findViewById(R.id.guanggao_two);
									ImageView imageview_three = (ImageView) findViewById(R.id.guanggao_three);
									ImageView imageview_four = (ImageView) findViewById(R.id.guanggao_four);
									 
									// A single ad with preTitle "1" or "2" goes to slot one, and
									// any other value goes to slot three. As in the multi-ad
									// case, its click opens the actor text as a link unless it
									// is empty.
									if(msContentBeans_guangao.size() == 1){
										String controls_one = msContentBeans_guangao.get(0).getPreTitle().trim();
										if(controls_one.equals("1") ||controls_one.equals("2") ){
												// Each ad uses only the first entry of its picture
												// list, joined to the host.
												String urlpath_one = urlsmain+(msContentBeans_guangao.get(0).getPiclist().get(0).trim());
												imageLoader.DisplayImage(urlpath_one, imageview_one);
												imageview_one.setVisibility(View.VISIBLE);
												imageview_one.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														// The click reads the ad list field at click time,
														// and the trim means an actor of only spaces also
														// counts as no link.
														if (msContentBeans_guangao.get(0).getActor().trim().equals("")) {
															return;
														}
														Intent intent = new Intent();
														intent.setAction("android.intent.action.VIEW");    
														Uri content_url = Uri.parse(msContentBeans_guangao.get(0).getActor().trim());   
														intent.setData(content_url);  
														startActivity(intent);   
													}
												});	
												
										}else{
											String urlpath_one = urlsmain+(msContentBeans_guangao.get(0).getPiclist().get(0).trim());
											imageLoader.DisplayImage(urlpath_one, imageview_three);
											imageview_three.setVisibility(View.VISIBLE);
											imageview_three.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													if (msContentBeans_guangao.get(0).getActor().trim().equals("")) {
														return;
													}
													Intent intent = new Intent();
													intent.setAction("android.intent.action.VIEW");    
													Uri content_url = Uri.parse(msContentBeans_guangao.get(0).getActor().trim());   
													intent.setData(content_url);  
													startActivity(intent);   
												}
											});	
										}
											
									}else{
										// With several ads, preTitle "1" to "4" picks slots one to
										// four, and any other value is skipped. A later ad with
										// the same value replaces the earlier one's image and
										// listener in that slot. Each filled slot is made visible;
										// unfilled ones keep the visibility set in the layout.
										for(int i = 0 ; i< msContentBeans_guangao.size(); i++){
											final String controls_one = msContentBeans_guangao.get(i).getPreTitle().trim();
											adIndex =i;
												if(controls_one.equals("1")){
													String urlpath_one = urlsmain+(msContentBeans_guangao.get(i).getPiclist().get(0).trim());
													imageLoader.DisplayImage(urlpath_one, imageview_one);
													// The link is captured in finals when the listener
													// is made, so each slot opens its own ad's actor
													// text as a VIEW intent, and nothing happens when
													// that text is empty.
													final String result =msContentBeans_guangao.get(i).getActor().trim();
													final String urlgets = msContentBeans_guangao.get(i).getActor().trim();
													imageview_one.setVisibility(View.VISIBLE);
													imageview_one.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View v) {
															if(result != null && !result.equals("")){
																Intent intent = new Intent();
																intent.setAction("android.intent.action.VIEW");    
																Uri content_url = Uri.parse(urlgets);   
																intent.setData(content_url);  
																startActivity(intent);   
															}
														}
													});	
												}else if(controls_one.equals("2")){
													String urlpath_two = urlsmain+(msContentBeans_guangao.get(i).getPiclist().get(0).trim());
													imageLoader.DisplayImage(urlpath_two, imageview_two);
													final String result =msContentBeans_guangao.get(i).getActor().trim();
													final String urlgets = msContentBeans_guangao.get(i).getActor().trim();
													imageview_two.setVisibility(View.VISIBLE);
													imageview_two.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View v) {
															if(result != null && !result.equals("")){
																Intent intent = new Intent();
																intent.setAction("android.intent.action.VIEW");    
																Uri content_url = Uri.parse(urlgets);   
																intent.setData(content_url);  
																startActivity(intent);   
															}
														}
													});	
												}else if(controls_one.equals("3")){
													String urlpath_two = urlsmain+(msContentBeans_guangao.get(i).getPiclist().get(0).trim());
													imageLoader.DisplayImage(urlpath_two, imageview_three);
													imageview_three.setVisibility(View.VISIBLE);
													final String result =msContentBeans_guangao.get(i).getActor().trim();
													final String urlgets = msContentBeans_guangao.get(i).getActor().trim();
													imageview_three.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View v) {
															if(result != null && !result.equals("")){
																Intent intent = new Intent();
																intent.setAction("android.intent.action.VIEW");    
																Uri content_url = Uri.parse(urlgets);   
																intent.setData(content_url);  
																startActivity(intent);   
															}
														}
													});	
												}else if(controls_one.equals("4")){
													String urlpath_two = urlsmain+(msContentBeans_guangao.get(i).getPiclist().get(0).trim());
													imageLoader.DisplayImage(urlpath_two, imageview_four);
													final String result =msContentBeans_guangao.get(i).getActor().trim();
													final String urlgets = msContentBeans_guangao.get(i).getActor().trim();
													imageview_four.setVisibility(View.VISIBLE);
													imageview_four.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View v) {
															if(result != null && !result.equals("")){
																Intent intent = new Intent();
																intent.setAction("android.intent.action.VIEW");    
																Uri content_url = Uri.parse(urlgets);   
																intent.setData(content_url);  
																startActivity(intent);   
															}
														}
													});	
												}
												
										}
								}
							}
				// Runs on every visit that has an ad title, after any parse, so the ad XML is
				// requested again even when a cached copy was just used.
				DownloadXmlTOLocal.downloadXml(urlsmain+detailxml);
			}	
		}

		// The body is wrapped in a full XHTML page that declares UTF-8, matching the encoding
		// given to loadDataWithBaseURL.
		String url = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" ><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title></head><body>"
				+ text + "</body></html>";
		wv_show_detial_wv.loadDataWithBaseURL(null, url, "text/html",  
				"UTF-8", null);
		
		// 收藏图标
		if (show_contentBean.isSELECT() == true) {
			iv_collect_content.setBackgroundResource(R.drawable.collect2);
		} else {
			iv_collect_content.setBackgroundResource(R.drawable.collect);
		}
	}

	 //物理返回键
	 @Override 
	 public void onBackPressed() {
		 super.onBackPressed(); 
		 System.out.println(".........");
		 System.out.println(".........");
		 System.out.println(".........");
		 ShowDetialActivityOfPush.this.finish();
		 	
	 }

	@Override
	protected void onDestroy() {
		System.out.println("OnDestory");
		super.onDestroy();
	}

	/**
	 * This overwrites collect.xml with the whole in-memory list and creates the folder first if
	 * needed, except when the saved file could not be read in onCreate. Failures are only printed,
	 * so the previous file may remain.
	 */
	public void writecollect() {
		// Keeps an unreadable saved file intact instead of replacing it with a list built without
		// that file's entries.
		if (collectUnreadable) {
			return;
		}
		// Same folder as sc_record without the trailing slash; File(dir, name) resolves to the
		// path onCreate read.
		final String dir = Environment.getExternalStorageDirectory()
				+ "/AnQing/Collect1";
		try {
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
			File path = new File(dir, "collect.xml");
			// createNewFile does nothing when the file exists. Opening the FileOutputStream
			// truncates it, so the write replaces the whole content.
			path.createNewFile();
			FileOutputStream fos = new FileOutputStream(path);
			WriteToFile.writeXML(mContentBeans, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		System.out.println("OnRestart");
		super.onRestart();
	}
	
	
	@Override  
    protected void onPause() {  
		// Saves the favourites on every pause, unless collectUnreadable is set, so additions and
		// removals since the last write reach disk when the user leaves or the app goes to the
		// background.
		writecollect();
         super.onPause();  
         // The page name must match the one passed to onPageStart in onResume so that Umeng pairs
         // the two calls.
         MobclickAgent.onPageEnd("ShowDetialActivityOfPush");   
         MobclickAgent.onPause(this);  
     }  
     @Override  
     protected void onResume() {  
         super.onResume();  
         MobclickAgent.onPageStart("ShowDetialActivityOfPush");
         MobclickAgent.onResume(this);  
     }  
	@Override
	protected void onStart() {
		System.out.println("OnStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		System.out.println("OnStop");
		super.onStop();
	}
}
