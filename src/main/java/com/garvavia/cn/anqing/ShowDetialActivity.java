/*
 * Displays one content item passed in through intent extras: title, publish time, source, an HTML
 * body in a WebView, up to three tap-to-enlarge thumbnails, a play button for items with a play
 * URL, and up to four ad images. At creation it reads the collected-items list from collect.xml on
 * external storage and marks the item selected when an entry has the same id. The collect button
 * toggles that flag, edits the in-memory list and rewrites the whole file through writecollect.
 * Ads come from an XML file cached under dir and named by the hash of its remote URL. Other
 * buttons start the comment, share, search and player screens with fields of the same bean.
 */
package com.garvavia.cn.anqing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("NewApi")
public class ShowDetialActivity extends Activity{
	/**
	 * Ads parsed from the cached ad XML in onCreate. It starts as an empty list, so a failed parse
	 * shows no ads, and the click handlers read entries by position.
	 */
	private List<ContentBean> msContentBeans_guangao;
	private String name;
	private String biaoshi_jpush;
	private WebView wv_show_detial_wv;
	private TextView tv_show_detial_title, tv_show_detial_pubtime,
			tv_show_detial_director;
	private ImageView iv_show_detial_img;
	private LinearLayout gaojiantuji;
	private int adIndex;
	private ImageButton ib_search_for_news;
	private ImageView iv_back;
	private AsyncImageLoader imageLoader;
	/**
	 * Item taken from the "SHOWBEAN" extra; its SELECT flag tracks whether an entry with its id is
	 * in mContentBeans.
	 */
	private ContentBean show_contentBean;
	private AsyncImageLoaderToLoacl imageLoaderToLocal;
	private DisplayMetrics dm;
	private ImageView iv_show_bf;
	private ImageView iv_collect_content;
	private ImageView shiyanshare;
	private EditText et_show_detial_ms;

	/**
	 * Folder holding collect.xml. The trailing slash lets the file name be appended directly;
	 * writecollect builds the same folder path without it.
	 */
	private String sc_record = Environment.getExternalStorageDirectory()
			+ "/AnQing/Collect1/";
	private ContentParser contentParser;
	/**
	 * In-memory copy of collect.xml. writecollect serializes this whole list, so any entry missing
	 * here is dropped from the file on the next write.
	 */
	private List<ContentBean> mContentBeans;
	// True when collect.xml exists but could not be read; writecollect then leaves it as it is.
	private boolean collectUnreadable = false;

	private Boolean ISCOLL = false;
	
	/**
	 * Cache folder for ad XML files downloaded through DownloadXmlTOLocal.
	 */
	private String dir = Environment.getExternalStorageDirectory()
			+ "/AnQing/XML1/";
	/**
	 * Prefix joined to the relative image and ad paths taken from the beans.
	 */
	private String urlsmain = "http://phone.newsportal.example/";
	/**
	 * Play URL with line breaks removed; it stays null when the bean has no play URL, which hides
	 * the image and the play button.
	 */
	private String play_url;

	


	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_detial_huangmei);
		
		// The SDK string is parsed to an int, and StrictMode is set only above FROYO because those
		// classes appear in the next API level. The thread policy only logs, so the disk and
		// network work this method does on the main thread is reported but not fatal. The VM
		// policy kills the process on a leaked SQLite object.
		String ver = Build.VERSION.SDK;
		int verson = new Integer(ver.trim()).intValue();
		if (verson > Build.VERSION_CODES.FROYO) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		
		System.out.println("OnCreate");
		// getExtras is null when the intent carries no extras, so "SHOWBEAN" and "guanggao_biao"
		// must be present or the following lines throw.
		Bundle data = getIntent().getExtras();
		biaoshi_jpush = this.getIntent().getStringExtra("jsplhg");
		show_contentBean = (ContentBean) data.getSerializable("SHOWBEAN");
		guangao = (List<ListTitleBean>) data.getSerializable("guanggao_biao");
		msContentBeans_guangao = new ArrayList<ContentBean>();
		imageLoader = new AsyncImageLoader(this);
		mContentBeans = new ArrayList<ContentBean>();
		contentParser = new ContentParser();
		// A failed parse leaves mContentBeans as the empty list created above. collectUnreadable
		// is set only when the file exists, so a missing file counts as an empty collection that a
		// later save creates, while an existing file that cannot be parsed is never overwritten.
		try {
			mContentBeans = contentParser.parserXml(sc_record + "collect.xml");
		} catch (Exception e1) {
			e1.printStackTrace();
			collectUnreadable = new File(sc_record + "collect.xml").exists();
		}
		
		// Ids are compared as integers, so "07" matches "7"; an id that is not numeric throws
		// NumberFormatException and ends onCreate.
		if (!mContentBeans.isEmpty()) {
			for (ContentBean bean : mContentBeans) {
				if ((Integer.parseInt(bean.getId())) == (Integer
						.parseInt(show_contentBean.getId()))) {
					show_contentBean.setSELECT(true);
				}
			}

		}
		
		// Second WebView with empty progress and error callbacks. The random UUID in the query
		// makes the requested URL differ on every creation.
		WebView webviews = (WebView) findViewById(R.id.pvwebview);
		webviews.getSettings().setJavaScriptEnabled(true);
		webviews.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
			}
		});
		webviews.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		UUID uuid = UUID.randomUUID();

		webviews.loadUrl("http://phone.newsportal.example/aztj.html?a="+uuid);
		shiyanshare = (ImageView) findViewById(R.id.shiyanshare);
		shiyanshare.setOnClickListener(shiyanshareClickListener);
		
		iv_collect_content = (ImageView) findViewById(R.id.iv_collect_content);
		iv_collect_content.setOnClickListener(collectClickListener);
		tv_show_detial_title = (TextView) findViewById(R.id.tv_show_title_detial);
		tv_show_detial_pubtime = (TextView) findViewById(R.id.tv_show_title_time);
		tv_show_detial_director = (TextView) findViewById(R.id.tv_show_title_actor);
		iv_show_detial_img = (ImageView) findViewById(R.id.iv_show_image_detial);
		gaojiantuji = (LinearLayout) findViewById(R.id.gaojiantuji);
		wv_show_detial_wv = (WebView) findViewById(R.id.wv_show_html);
		ib_search_for_news = (ImageButton) findViewById(R.id.ib_search_for_news);
		ib_search_for_news.setOnClickListener(searchClickListener);
		et_show_detial_ms = (EditText) findViewById(R.id.et_show_detial_ms);
		et_show_detial_ms.setOnTouchListener(etshowTouchListener);
		iv_back = (ImageView) findViewById(R.id.iv_back_to_first);
		iv_back.setOnClickListener(backClickListener);
		iv_show_bf = (ImageView) findViewById(R.id.iv_show_bf);
		
		// Carriage returns and newlines are stripped before the emptiness check. With no play URL,
		// both the poster image and the play button are set to GONE.
		if( show_contentBean.getPlayurls()!=null){
			play_url = show_contentBean.getPlayurls().replaceAll("\r", "")
					.replaceAll("\n", "");
		}
		if (!"".equals(play_url) && play_url!=null) {
			iv_show_bf.setOnClickListener(playClickListener);
			// Uses the first imageurl entry, so a bean with a play URL must also carry at least
			// one image path.
			String load_image = urlsmain + (show_contentBean.getImageurl().get(0)).replaceAll("\r", "")
					.replaceAll("\n", "");
			System.out.println("load_image"+load_image);
			imageLoader.DisplayImage(load_image, iv_show_detial_img);
		} else {
			iv_show_detial_img.setVisibility(View.GONE);
			iv_show_bf.setVisibility(View.GONE);
		}
		// The heading text and the top bar's fixed title are set only when preTitle is present;
		// otherwise the layout's defaults stay.
		if (show_contentBean.getPreTitle() != null) {
			name = show_contentBean.getPreTitle().replaceAll("\r", "")
					.replaceAll("\n", "");
			TextView topTitle=(TextView)findViewById(R.id.top_title_tv);
			topTitle.setText("黄梅戏");
			tv_show_detial_title.setText(name);
		}
		tv_show_detial_pubtime.setText(show_contentBean.getPubtime().replaceAll("\r", "")
				.replaceAll("\n", ""));
		// Defaulting the director to "" keeps the checks below from throwing. The source line is
		// filled only when the director text is non-empty after line breaks are removed.
		if (show_contentBean.getDirector() == null) {
			show_contentBean.setDirector("");
		}
		if ((show_contentBean.getDirector().replaceAll("\r", "")
				.replaceAll("\n", ""))!= null && (!(show_contentBean.getDirector().replaceAll("\r", "")
						.replaceAll("\n", "").equals("")))) {
			tv_show_detial_director.setText("来源 ： "+show_contentBean.getDirector().replaceAll("\r", "")
							.replaceAll("\n", ""));
		}
		
		String web = show_contentBean.getContent();
		if (web == null) {
			web = "";
		}
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=300;
		int height=200;
		
		// Three rewrites of the body HTML: escaped quotes are unescaped, paths starting with
		// /_CMS_NEWS_IMG_ become absolute under the site, and every align=baseline gains fixed
		// width 300 and height 200 attributes. For example, src="/_CMS_NEWS_IMG_/a.jpg"
		// align=baseline becomes an absolute src followed by align=baseline width="300 "  height=
		// "200".
		web = web.replace("\\\"", "\"");
		web = web.replaceAll("/_CMS_NEWS_IMG_",
				"http://phone.newsportal.example/_CMS_NEWS_IMG_");
		web = web.replaceAll("align=baseline", " align=baseline width=\"" + width
				+ " \"  height= \"" + height + "\"");
		
		// Up to three piclist entries fill three fixed image views. A null or blank entry leaves
		// its view as the layout set it. Only the first entry makes the enclosing layout visible.
		LinearLayout layout=(LinearLayout)findViewById(R.id.lineay_ing_tuji);
		if(show_contentBean.getPiclist().size()>0){
			if((show_contentBean.getPiclist().get(0)!=null) && (!(show_contentBean.getPiclist().get(0).trim().equals("")))){
				layout.setVisibility(View.VISIBLE);
				ImageView imageView=(ImageView)findViewById(R.id.image_tuji_one);
				imageView.setVisibility(View.VISIBLE);
				final String load_image = "http://phone.newsportal.example/" + show_contentBean.getPiclist().get(0).trim();
				imageLoader.DisplayImage(load_image, imageView);
				// A tap opens a new dialog whose image is loaded from the same URL by a fresh
				// AsyncImageLoaderToLoacl. The two blocks below repeat this for the second and
				// third pictures.
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Dialog dialog = new Dialog(ShowDetialActivity.this);
						AsyncImageLoaderToLoacl imageLoaderToLocal = new AsyncImageLoaderToLoacl(
								ShowDetialActivity.this);
						View layout = getLayoutInflater()
								.inflate(R.layout.dialog_layout, null);
						dialog.setTitle("图片预览：");
						dialog.setContentView(layout);
						ImageView imageView = (ImageView) layout
								.findViewById(R.id.sttimage);
						imageLoaderToLocal.DisplayImage(load_image, imageView);
						dialog.show();
					}
				});
			}
			if(show_contentBean.getPiclist().size()>1 && (show_contentBean.getPiclist().get(1)!=null) && (!(show_contentBean.getPiclist().get(1).trim().equals("")))){
				ImageView imageView_two=(ImageView)findViewById(R.id.image_tuji_two);
				imageView_two.setVisibility(View.VISIBLE);
				final String load_image = "http://phone.newsportal.example/" + show_contentBean.getPiclist().get(1).trim();
				imageLoader.DisplayImage(load_image, imageView_two);
				imageView_two.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Dialog dialog = new Dialog(ShowDetialActivity.this);
						AsyncImageLoaderToLoacl imageLoaderToLocal = new AsyncImageLoaderToLoacl(
								ShowDetialActivity.this);
						View layout = getLayoutInflater()
								.inflate(R.layout.dialog_layout, null);
						dialog.setTitle("图片预览：");
						dialog.setContentView(layout);
						ImageView imageView = (ImageView) layout
								.findViewById(R.id.sttimage);
						imageLoaderToLocal.DisplayImage(load_image, imageView);
						dialog.show();
					}
				});
			}
			if(show_contentBean.getPiclist().size()>2 && (show_contentBean.getPiclist().get(2)!=null) && (!(show_contentBean.getPiclist().get(2).trim().equals("")))){
				ImageView imageView_three=(ImageView)findViewById(R.id.image_tuji_three);
				imageView_three.setVisibility(View.VISIBLE);
				final String load_image = "http://phone.newsportal.example/" + show_contentBean.getPiclist().get(2).trim();
				imageLoader.DisplayImage(load_image, imageView_three);
				imageView_three.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Dialog dialog = new Dialog(ShowDetialActivity.this);
						AsyncImageLoaderToLoacl imageLoaderToLocal = new AsyncImageLoaderToLoacl(
								ShowDetialActivity.this);
						View layout = getLayoutInflater()
								.inflate(R.layout.dialog_layout, null);
						dialog.setTitle("图片预览：");
						dialog.setContentView(layout);
						ImageView imageView = (ImageView) layout
								.findViewById(R.id.sttimage);
						imageLoaderToLocal.DisplayImage(load_image, imageView);
						dialog.show();
					}
				});
			}
		}
		

		// Wraps the body in an XHTML page declared UTF-8. The null base URL leaves relative links
		// nothing to resolve against, which is why image paths were made absolute above.
		String url = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""
				+ "  "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
				+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>"
				+ "</head><body>" + web + "</html>";
		System.out.println("ut" + url);
		wv_show_detial_wv.getSettings().setJavaScriptEnabled(true);
		wv_show_detial_wv.loadDataWithBaseURL(null, url, "text/html", "UTF-8",
				null);

		wv_show_detial_wv.setWebChromeClient(m_chromeClient);
		// The collect icon starts in the state set by the id match against collect.xml.
		if (show_contentBean.isSELECT()) {
			iv_collect_content
					.setBackgroundResource(R.drawable.collect2);
		} else {
			iv_collect_content.setBackgroundResource(R.drawable.collect);
		}
		// Only the first address of the first ListTitleBean is used. The cache file is named by
		// the hash of the full URL; a hashCode of -12345 gives dir + "-12345.xml". If the file
		// still does not exist after the download call, this visit shows no ads.
		if(guangao.size()>0){
			String detailxml=guangao.get(0).getAddress().get(0).trim().toString();
			String local_url=dir+String.valueOf((urlsmain+detailxml).hashCode())+".xml";
			File adXmlFile = new File(local_url);
			if(!adXmlFile.exists()){
				DownloadXmlTOLocal.downloadXml(urlsmain+detailxml);
		     }
           if(adXmlFile.exists()){
				try {
					System.out.println("path"+local_url);
					System.out.println("path"+local_url);
					msContentBeans_guangao = contentParser.parserXml(local_url);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				   // When parsing failed, the earlier empty list remains and this check skips all
				   // ad work.
				   if(msContentBeans_guangao.size()>0){
					   GuanggaoImageLoader imageLoader = new GuanggaoImageLoader(
								ShowDetialActivity.this);
						ImageView imageview_one=(ImageView)findViewById(R.id.guanggao_one);
						ImageView imageview_two=(ImageView)findViewById(R.id.guanggao_two);
						ImageView imageview_three=(ImageView)findViewById(R.id.guanggao_three);
						ImageView imageview_four=(ImageView)findViewById(R.id.guanggao_four);
						// Each ad's pre-title ("1".."4") selects the slot it is shown in
						if(msContentBeans_guangao.size()==1){
							String controls=msContentBeans_guangao.get(0).getPreTitle().trim();
							// A single ad goes to slot one when its pre-title is "1" or "2" and to
							// slot three otherwise. A tap opens its actor field as a URL and is
							// ignored when that field is blank.
							if(controls.equals("1") || controls.equals("2")){
								String urlpath_one = urlsmain + msContentBeans_guangao.get(0).getPiclist().get(0).trim();
								imageLoader.DisplayImage(urlpath_one,
										imageview_one);
								imageview_one.setVisibility(View.VISIBLE);
								imageview_one.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if (msContentBeans_guangao.get(0).getActor().trim().equals("")) {
											return;
										}
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(msContentBeans_guangao.get((0)).getActor().trim());
										intent.setData(content_url);
										startActivity(intent);
									}
								});
							}else{
								String urlpath_one = urlsmain + msContentBeans_guangao.get(0).getPiclist().get(0).trim();
								imageLoader.DisplayImage(urlpath_one,
										imageview_three);
								imageview_three.setVisibility(View.VISIBLE);
								imageview_three.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if (msContentBeans_guangao.get(0).getActor().trim().equals("")) {
											return;
										}
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(msContentBeans_guangao.get((0)).getActor().trim());
										intent.setData(content_url);
										startActivity(intent);
									}
								});
							}
						}else{	
							// With several ads, each goes to the slot named by its pre-title, and
							// other values are skipped. A later ad with the same number replaces
							// the image and listener of an earlier one. Only slot one checks for
							// an empty link before starting the VIEW intent.
							for(int i=0;i < msContentBeans_guangao.size();i++){
								String controls_one=msContentBeans_guangao.get(i).getPreTitle().trim();
								adIndex=i;
								if(controls_one.equals("1")){
									String urlpath_one = urlsmain + msContentBeans_guangao.get(i).getPiclist().get(0).trim();
									imageLoader.DisplayImage(urlpath_one,
											imageview_one);
									final String result = msContentBeans_guangao.get(i).getActor().trim();
									final String actoru=msContentBeans_guangao.get(i).getActor().trim();

									imageview_one.setVisibility(View.VISIBLE);
									imageview_one.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if(result !=null && !result.equals("")){
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri.parse(actoru);
											intent.setData(content_url);
											startActivity(intent);
											 }
										}
									});
								}else if(controls_one.equals("2")){
									String urlpath_two = urlsmain + msContentBeans_guangao.get(i).getPiclist().get(0).trim();
									imageLoader.DisplayImage(urlpath_two,
											imageview_two);
									imageview_two.setVisibility(View.VISIBLE);
									final String actoru=msContentBeans_guangao.get(i).getActor().trim();
									final String result = msContentBeans_guangao.get(i).getActor().trim();
									imageview_two.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri.parse(actoru);
											intent.setData(content_url);
											startActivity(intent);
										}
									});
								}else if(controls_one.equals("3")){
									String urlpath_two = urlsmain + msContentBeans_guangao.get(i).getPiclist().get(0).trim();
									imageLoader.DisplayImage(urlpath_two,
											imageview_three);
									imageview_three.setVisibility(View.VISIBLE);
									final String actoru=msContentBeans_guangao.get(i).getActor().trim();
									final String result = msContentBeans_guangao.get(i).getActor().trim();
									imageview_three.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
										    Uri content_url = Uri.parse(actoru);
											intent.setData(content_url);
											startActivity(intent);
										}
									});
								}else if(controls_one.equals("4")){
									String urlpath_two = urlsmain + msContentBeans_guangao.get(i).getPiclist().get(0).trim();
									imageLoader.DisplayImage(urlpath_two,
											imageview_four);
									final String actoru=msContentBeans_guangao.get(i).getActor().trim();
									final String result = msContentBeans_guangao.get(i).getActor().trim();
									imageview_four.setVisibility(View.VISIBLE);
									imageview_four.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri.parse(actoru);
											intent.setData(content_url);
											startActivity(intent);
										}
									});
								}
							}
						}	
					}
				   // The ad XML is requested again on every creation where the cached file exists,
				   // after the cached copy has been used.
				   DownloadXmlTOLocal.downloadXml(urlsmain+detailxml);
                  }
			}
	}

	/**
	 * Lifecycle callbacks here and below only log and pass through to the superclass.
	 */
	protected void onDestroy() {
		System.out.println("OnDestory");
		super.onDestroy();
	}

	/**
	 * Maps each ad view id to a fixed list position 0 to 3 and opens that ad's actor field as a
	 * URL. The list must hold that many entries or get throws. The one Intent is reused across
	 * clicks, so each click overwrites its action and data.
	 */
	public class ImgClick implements View.OnClickListener {

		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.guanggao_one:
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(msContentBeans_guangao.get((0)).getActor().trim());
				intent.setData(content_url);
				startActivity(intent);
				break;
			case R.id.guanggao_two:
				intent.setAction("android.intent.action.VIEW");
				Uri content_url1 = Uri.parse(msContentBeans_guangao.get(1).getActor().trim());
				intent.setData(content_url1);
				startActivity(intent);
				break;
			case R.id.guanggao_three:
				intent.setAction("android.intent.action.VIEW");
				Uri content_url2 = Uri.parse(msContentBeans_guangao.get(2).getActor().trim());
				intent.setData(content_url2);
				startActivity(intent);
				break;
			case R.id.guanggao_four:
				intent.setAction("android.intent.action.VIEW");
				Uri content_url3 = Uri.parse(msContentBeans_guangao.get(3).getActor().trim());
				intent.setData(content_url3);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * onShowCustomView does nothing, so full-screen views requested by the body page are never
	 * shown.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		@SuppressLint("NewApi")
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}
	};
	private List<ListTitleBean> guangao;

	/**
	 * Returns without writing when collect.xml exists but could not be parsed, so that file is
	 * kept. Otherwise it creates the folder if needed, truncates collect.xml and writes the whole
	 * of mContentBeans. Errors are only printed, and the in-memory list stays as it is.
	 */
	public void writecollect() {
		if (collectUnreadable) {
			return;
		}
		String dir = Environment.getExternalStorageDirectory()
				+ "/AnQing/Collect1";
		try {

			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(dir, "collect.xml");
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			WriteToFile.writeXML(mContentBeans, fos);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Keeps every link inside the same WebView by loading it there and returning true.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);

			return true;

		}

	}

	/**
	 * Passes the whole bean under "COMMENTALL" to the full comment list screen.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			data.putSerializable("COMMENTALL", show_contentBean);
			Intent i = new Intent(ShowDetialActivity.this,
					ShowAllCommentActivity.class);
			i.putExtras(data);
			startActivity(i);
		}
	};
	/**
	 * The player is chosen by substring matches on the item name: three fixed program names go to
	 * VideoPlayerxingfeng with tags "1584", "xiaomei" and "anqing", and anything else goes to
	 * RtspActivity with the news and node ids. Each receives getPlayurls as it is, not the
	 * stripped play_url, and a null name throws.
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("getName"+show_contentBean.getName());
			if((show_contentBean.getName()).contains("1584政风")){
				Intent intent = new Intent(getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "1584");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);
			}else if((show_contentBean.getName()).contains("《小妹有约》")){
				Intent intent = new Intent(getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "xiaomei");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);	
			}else if((show_contentBean.getName()).contains("《安庆新闻》")){
				Intent intent = new Intent(getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "anqing");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);	
			}else{
			System.out.println("path"+show_contentBean.getPlayurls());
			Intent intent = new Intent(getApplicationContext(),
					RtspActivity.class);
			intent.putExtra("playUrl", show_contentBean.getPlayurls());
			intent.putExtra("newid", show_contentBean.getNews_id());
			intent.putExtra("nodeid", show_contentBean.getNode_id());
			startActivity(intent);
			}
		}
	};
	/**
	 * Each ACTION_DOWN on the comment box opens ShowMyComment with the comment URL. Returning
	 * false lets the EditText still handle the event.
	 */
	private View.OnTouchListener etshowTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Intent i = new Intent(ShowDetialActivity.this,
						ShowMyComment.class);
				i.putExtra("COMMENT_URL", show_contentBean.getComment_url());
				startActivity(i);
			}

			return false;
		}

	};

	/**
	 * Sends the item's pre-title under "data" to the share screen.
	 */
	private View.OnClickListener shiyanshareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ShowDetialActivity.this,
					ShareActivity.class);
			i.putExtra("data", show_contentBean.getPreTitle());
			startActivity(i);
		}

	};
	
	
	private View.OnClickListener collectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Unselecting walks the list from the end, so removing an entry does not shift the
			// indices still to be visited. All entries with the same numeric id are removed, and
			// then the file is rewritten.
			if (show_contentBean.isSELECT()) {
				iv_collect_content
						.setBackgroundResource(R.drawable.collect);
				Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_LONG).show();
				show_contentBean.setSELECT(false);
				for (int i =mContentBeans.size(); i >= 1; i--) {
					if (Integer.parseInt(mContentBeans.get(i - 1).getId()) == Integer
							.parseInt(show_contentBean.getId()))  {
						System.out.println(mContentBeans.get(i-1).getName());
						mContentBeans.remove(i-1);
					}
				}
				writecollect();
			} else {
				Toast.makeText(getApplicationContext(), "加入收藏", Toast.LENGTH_LONG).show();
				show_contentBean.setSELECT(true);
				iv_collect_content.setBackgroundResource(R.drawable.collect2);
				// Selecting appends the bean and saves right away in both the non-empty and the
				// empty case; the icon and toast change before the write.
				if (!mContentBeans.isEmpty()) {
					mContentBeans.add(show_contentBean);
					writecollect();
					System.out.println("podddddd");
					boolean isIn = false;
					
					for (int i = mContentBeans.size(); i >= 1; i--) {
						System.out.println("positionid"+ Integer.parseInt(mContentBeans.get(i - 1).getId()));
						System.out.println("showcontentbean"+ Integer.parseInt(show_contentBean.getId()));
					
						if (Integer.parseInt(mContentBeans.get(i - 1).getId()) == Integer
								.parseInt(show_contentBean.getId())) {
							
							isIn = true;
						}
					}
					
					if (!isIn) {
						mContentBeans.add(show_contentBean);
					}
				} else {
					System.out.println("yingdddddd");
					mContentBeans.add(show_contentBean);
					writecollect();
				}
			}
		}

	};

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause are reported to Umeng analytics under the fixed page name, matching
		// the start and resume calls in onResume.
		MobclickAgent.onPageEnd("ShowDetialActivity");
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShowDetialActivity");
		MobclickAgent.onResume(this);
	}
	protected void onRestart() {
		System.out.println("OnRestart");
		super.onRestart();
		
	}
	protected void onStart() {
		System.out.println("OnStart");
		super.onStart();
		
	}
	protected void onStop() {
		System.out.println("OnStop");
		super.onStop();
		
	}
}
