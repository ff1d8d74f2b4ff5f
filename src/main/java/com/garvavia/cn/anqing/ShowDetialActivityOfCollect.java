/*
 * Shows the detail page of a saved item: title, publish time, source, an optional video thumbnail
 * with a play button, up to three gallery images that open a preview dialog when tapped, and the
 * HTML body in a WebView. onCreate reads the saved list from collect.xml on external storage and
 * marks the shown item as saved when any saved entry has the same numeric id, then sets the save
 * icon to match. The save toggle changes only the in-memory list mContentBeans. writecollect
 * writes that list back to the file: on every add, and on every onPause. Other controls start the
 * comment, share and video player activities.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cn.bean.ContentBean;
import com.garvavia.cn.service.ContentParser;
import com.garvavia.cn.service.WriteToFile;
import com.garvavia.cn.util.AsyncImageLoader;
import com.garvavia.cn.util.AsyncImageLoaderToLoacl;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShowDetialActivityOfCollect extends Activity {
	/**
	 * Folder holding collect.xml; it ends with a slash so the file name can be appended directly,
	 * unlike the folder string built in writecollect.
	 */
	private String sc_record = Environment.getExternalStorageDirectory()+"/AnQing/Collect1/";
	private DisplayMetrics dm;
	private ImageView shiyanshare,iv_collect_content,iv_show_detial_img,iv_back,iv_show_bf;

	private TextView tv_show_detial_title;
	private TextView tv_show_detial_pubtime;
	private TextView tv_show_detial_director;
	private ImageButton ib_search_for_news;
	private EditText et_show_detial_ms;
	private String biaoshi_jpush;
	/**
	 * Item on screen, read from the "SHOWBEAN" extra; its SELECT flag tracks whether its id is in
	 * mContentBeans and decides which save icon is shown.
	 */
	private ContentBean show_contentBean;
	private String name;
	/**
	 * Saved items as parsed from collect.xml, or an empty list if parsing failed; every save or
	 * unsave edits this list, and writecollect writes it back.
	 */
	private List<ContentBean> mContentBeans;
	// True when collect.xml exists but could not be read; writecollect then leaves it as it is.
	private boolean collectUnreadable = false;
	private ContentParser contentParser;
	private AsyncImageLoader imageLoader;
	private WebView wv_show_detial_wv;
	private LinearLayout gaojiantuji;
	private Boolean ISCOLL = false;
	/**
	 * Play address with CR and LF removed; it stays null when the bean has none, and then the
	 * thumbnail and play icon are hidden.
	 */
	private String play_url;
	private AsyncImageLoaderToLoacl imageLoaderToLocal;
	
	/**
	 * Opens the comment list with the whole bean under "COMMENTALL"; the button it is attached to
	 * is set GONE in onCreate.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			data.putSerializable("COMMENTALL", show_contentBean);
			Intent i = new Intent(ShowDetialActivityOfCollect.this,
					ShowAllCommentActivity.class);
			i.putExtras(data);
			startActivity(i);
		}
	};
	/**
	 * Chooses the player by substring of the name. Three fixed title markers go to
	 * VideoPlayerxingfeng with a "biaoshi" value of "1584", "xiaomei" or "anqing", and any other
	 * name goes to RtspActivity. The checks run in order, so a name holding two markers takes the
	 * first match. The raw getPlayurls value is passed, not the cleaned play_url.
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("getName"+show_contentBean.getName());
			if (show_contentBean.getName().contains("1584政风")) {
				Intent intent = new Intent(
						getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "1584");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);
			} else if (show_contentBean.getName().contains("《小妹有约》")) {
				Intent intent = new Intent(
						getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "xiaomei");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);
			} else if (show_contentBean.getName().contains("《安庆新闻》")) {
				Intent intent = new Intent(
						getApplicationContext(),
						VideoPlayerxingfeng.class);
				intent.putExtra("biaoshi", "anqing");
				intent.putExtra("path", show_contentBean.getPlayurls());
				startActivity(intent);
			} else {
				System.out.println("path"+show_contentBean.getPlayurls());
					Intent intent = new Intent(
							getApplicationContext(),
							RtspActivity.class);
					intent.putExtra("playUrl", show_contentBean.getPlayurls());
					startActivity(intent);
			}

		}
	};
	/**
	 * Starts ShowMyComment on the down event; returning false leaves the touch to the EditText's
	 * own handling as well.
	 */
	private View.OnTouchListener etshowTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Intent i = new Intent(ShowDetialActivityOfCollect.this,
						ShowMyComment.class);
				startActivity(i);
				break;
			}
			return false;
		}
	};
	/**
	 * Hands the cleaned title to ShareActivity; name stays null when the bean has no name.
	 */
	private View.OnClickListener shiyanshareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ShowDetialActivityOfCollect.this,
					ShareActivity.class);
			i.putExtra("data", name);
			startActivity(i);
		}
	};
	
	/**
	 * Unsaving walks the list from the end, so remove(i-1) does not shift entries not yet checked,
	 * and drops every entry with the same numeric id; the file then changes only at the next
	 * onPause. Saving appends the bean and writes the file at once.
	 */
	private View.OnClickListener collectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(show_contentBean.isSELECT()){
				iv_collect_content.setBackgroundResource(R.drawable.collect);
				Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_LONG).show();
				show_contentBean.setSELECT(false);
				for(int i = mContentBeans.size();i>=1;i--){
					// Ids are compared as ints, so "007" and "7" count as the same item; an id
					// that is not a number throws NumberFormatException.
					if(Integer.parseInt(mContentBeans.get(i-1).getId())==Integer.parseInt(show_contentBean.getId())){
						System.out.println(mContentBeans.get(i-1).getName());
						mContentBeans.remove(i-1);
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), "加入收藏", Toast.LENGTH_LONG).show();
				show_contentBean.setSELECT(true);
				iv_collect_content.setBackgroundResource(R.drawable.collect2);
				boolean isIn = false;
					if(mContentBeans.isEmpty()){
						System.out.println("yingdddddd");
						mContentBeans.add(show_contentBean);
						writecollect();
					}else{
						mContentBeans.add(show_contentBean);
						writecollect();
						System.out.println("podddddd");
						//遍历集合如果里面有相同的就设置为true
						for(int i = mContentBeans.size();i>=1;i--){
							System.out.println("positionid"+Integer.parseInt(mContentBeans.get(i-1).getId()));
							System.out.println("showcontentbean"+Integer.parseInt(show_contentBean.getId()));
							
							if(Integer.parseInt(mContentBeans.get(i-1).getId())==Integer.parseInt(show_contentBean.getId())){
								isIn = true;
							}
						}
						if(!isIn){
							mContentBeans.add(show_contentBean);
						}
					}
			}
		}
	};
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShowDetialActivityOfCollect.this.finish();

		}
	};
	/**
	 * Order matters: the saved list is loaded and SELECT set before the views are bound, and the
	 * save icon is chosen last from that flag.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
		setContentView(R.layout.show_detial);
		System.out.println("OnCreate");
		Bundle data = this.getIntent().getExtras();
		biaoshi_jpush = getIntent().getStringExtra("jsplhg");
		show_contentBean = (ContentBean) data.getSerializable("SHOWBEAN");
		imageLoader = new AsyncImageLoader(this);
		//收藏
		mContentBeans = new ArrayList<ContentBean>();
		contentParser = new ContentParser();
			// On a parse failure mContentBeans keeps the empty list made just above, and
			// collectUnreadable records whether a file was present, so writecollect will not
			// overwrite a file it could not read.
			try {
				mContentBeans = contentParser.parserXml(sc_record+"collect.xml");
			} catch (Exception e) {
				e.printStackTrace();
				collectUnreadable = new File(sc_record + "collect.xml").exists();
			}
			
			// Sets SELECT when any saved entry shares the bean's numeric id; nothing here clears
			// it, so a bean that arrives with SELECT already true stays true.
			if(!mContentBeans.isEmpty()){
				for(ContentBean mscContentBean:mContentBeans){
					if(Integer.parseInt(mscContentBean.getId())==Integer.parseInt(show_contentBean.getId())){
						show_contentBean.setSELECT(true);
					}
				}
			}
		shiyanshare = (ImageView) findViewById(R.id.shiyanshare);
		shiyanshare.setOnClickListener(shiyanshareClickListener);
		
		iv_collect_content = (ImageView) findViewById(R.id.iv_collect_content);
		iv_collect_content.setOnClickListener(collectClickListener);
		tv_show_detial_title = (TextView) findViewById(R.id.tv_show_title_detial);
		tv_show_detial_pubtime = (TextView) findViewById(R.id.tv_show_title_time);
		tv_show_detial_director = (TextView) findViewById(R.id.tv_show_title_actor);
		iv_show_detial_img = (ImageView) findViewById(R.id.iv_show_image_detial);
		gaojiantuji=(LinearLayout)findViewById(R.id.gaojiantuji);
		wv_show_detial_wv = (WebView) findViewById(R.id.wv_show_html);
		ib_search_for_news = (ImageButton) findViewById(R.id.ib_search_for_news);
		ib_search_for_news.setOnClickListener(searchClickListener);
		ib_search_for_news.setVisibility(View.GONE);
		et_show_detial_ms = (EditText) findViewById(R.id.et_show_detial_ms);
		et_show_detial_ms.setOnTouchListener(etshowTouchListener);
		
		iv_back = (ImageView) findViewById(R.id.iv_back_to_first);
		iv_back.setOnClickListener(backClickListener);
		/**
		 * 视频的播放判断设置一张类似播放的图片来表示视频
		 */
		iv_show_bf = (ImageView) findViewById(R.id.iv_show_bf);
		if(show_contentBean.getPlayurls()!=null){
			play_url = show_contentBean.getPlayurls().replaceAll("\r", "").replaceAll("\n", "");
		}
		
			 // "".equals(null) is false, so a null address passes the first test and is rejected
			 // by the null check. With an address, the thumbnail is the first imageurl entry,
			 // cleaned of line breaks and prefixed with the fixed image host.
			 if (!"".equals(play_url)&&play_url!=null) {
				 iv_show_bf.setOnClickListener(playClickListener);
				 String load_image = "http://phone.tv-station.example/"
							+ show_contentBean.getImageurl().get(0).replaceAll("\r", "").replaceAll("\n", "");
					System.out.println("load_image" + load_image);
					imageLoader.DisplayImage(load_image, iv_show_detial_img);
			}else{
				iv_show_detial_img.setVisibility(View.GONE);
				iv_show_bf.setVisibility(View.GONE);
			}
		if (show_contentBean.getName() != null) {
			name = show_contentBean.getName().replaceAll("\r", "").replaceAll(
					"\n", "");
			// 截取富文本中的标题
			System.out.println("name" + name);
			// Takes the text after the last "《" and drops "》": "今日《安庆新闻》" splits into "今日" and
			// "安庆新闻》", giving "安庆新闻". The top bar title is replaced only while its current text
			// has 10 characters or fewer.
			if (name.contains("《") && name.contains("》")) {
				String[] shuju = name.split("《");

				String resulttitle = shuju[shuju.length - 1].replace("》", "");
				
				TextView topTitle = (TextView) findViewById(R.id.top_title_tv);
				if (topTitle.getText().length() <= 10) {
					topTitle.setText(resulttitle);
				}
			}

			tv_show_detial_title.setText(name);
		}
		tv_show_detial_pubtime.setText(show_contentBean.getPubtime().replaceAll(
				"\r", "").replaceAll("\n", ""));
		// A null source becomes "" so the replaceAll calls below have a string; the "来源" label is
		// set only when the cleaned source is not empty, otherwise the TextView keeps its layout
		// text.
		if(show_contentBean.getDirector()==null){
			show_contentBean.setDirector("");
		}
		if (show_contentBean.getDirector().replaceAll("\r", "").replaceAll("\n",
				"") != null
				&& !(show_contentBean.getDirector().replaceAll("\r", "")
						.replaceAll("\n", "").equals(""))) {
			tv_show_detial_director.setText("来源 ： "
					+ show_contentBean.getDirector().replaceAll("\r", "")
							.replaceAll("\n", "") + "");
		}
		String web = show_contentBean.getContent();
		if (web == null) {
			web = "";
		}

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Fixed height written into every inline image tag below.
		int height = 200;

		// Turns escaped quotes back into plain quotes, then prefixes relative /_CMS_NEWS_IMG_
		// paths with the image host, since the WebView is loaded with a null base URL and could
		// not resolve them.
		String unescaped = web.replace("\\\"", "\"");
		String withImageHost = unescaped.replaceAll("/_CMS_NEWS_IMG_",
				"http://phone.tv-station.example/_CMS_NEWS_IMG_");
		
		// Adds fixed size attributes after each align=baseline: "<img align=baseline src=a>"
		// becomes "<img  align=baseline width="300 "  height= "200" src=a>".
		String text = withImageHost.replaceAll("align=baseline", " align=baseline width=\"300 \" " + " height= \"" + height + "\"");
		  /*获取自适应高清图集数据*/
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.lineay_ing_tuji);
		
		if(show_contentBean != null){
			// The gallery needs at least two entries in piclist; a list with one entry shows no
			// gallery. Each slot is filled only when its entry is non-blank, is loaded from the
			// image host plus the trimmed entry, and opens a preview dialog on tap.
			if((show_contentBean.getPiclist() != null) &&(show_contentBean.getPiclist().size() > 0)){
				if(show_contentBean.getPiclist().size() > 1){
					// 第一张

					if (show_contentBean.getPiclist().get(0)!= null && !show_contentBean.getPiclist().get(0).trim().equals("")) {
						// The container is made visible only in this branch, so when the first
						// entry is blank, images two and three are set visible inside a container
						// left as the layout defines it.
						layout.setVisibility(LinearLayout.VISIBLE);
						ImageView imageView = (ImageView)this.findViewById(R.id.image_tuji_one);
						imageView.setVisibility(ImageView.VISIBLE);
						String load_image = "http://phone.tv-station.example/"+show_contentBean.getPiclist().get(0).trim();
						imageLoader.DisplayImage(load_image,imageView);
						// Each tap builds a new Dialog and a new AsyncImageLoaderToLoacl; the
						// listener captures load_image, so it shows the same address loaded into
						// the thumbnail.
						imageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								Dialog dialog = new Dialog(ShowDetialActivityOfCollect.this);
								AsyncImageLoaderToLoacl imageLoaderToLocal = new AsyncImageLoaderToLoacl(ShowDetialActivityOfCollect.this);
								LayoutInflater inflater = getLayoutInflater();
								View layout = inflater.inflate(R.layout.dialog_layout, null);
								dialog.setTitle("图片预览：");
								dialog.setContentView(layout);
								ImageView imageView = (ImageView) layout.findViewById(R.id.sttimage);
								imageLoaderToLocal.DisplayImage(load_image,imageView);
								dialog.show();
							}
						});
					}

					// 第二张
					if(show_contentBean.getPiclist().get(1)== null || show_contentBean.getPiclist().get(1).trim().equals("")){
					}else{
						ImageView imageView_two = (ImageView)this.findViewById(R.id.image_tuji_two);
						imageView_two.setVisibility(ImageView.VISIBLE);
						String load_image = "http://phone.tv-station.example/"+show_contentBean.getPiclist().get(1).trim();
						imageLoader.DisplayImage(load_image,imageView_two);
						imageView_two.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								Dialog dialog = new Dialog(ShowDetialActivityOfCollect.this);
								AsyncImageLoaderToLoacl imageLoaderToLocal = new AsyncImageLoaderToLoacl(ShowDetialActivityOfCollect.this);
								LayoutInflater inflater = getLayoutInflater();
								View layout = inflater.inflate(R.layout.dialog_layout, null);
								dialog.setTitle("图片预览：");
								dialog.setContentView(layout);
								ImageView imageView = (ImageView) layout.findViewById(R.id.sttimage);
								imageLoaderToLocal.DisplayImage(load_image,imageView);
								dialog.show();
							}
						});
						}

					// 第三张
					if(show_contentBean.getPiclist().size() <= 2 || show_contentBean.getPiclist().get(2)== null|| show_contentBean.getPiclist().get(2).trim().equals("")){
					}else{
						ImageView imageView_three = (ImageView)this.findViewById(R.id.image_tuji_three);
						imageView_three.setVisibility(ImageView.VISIBLE);
						String load_image = "http://phone.tv-station.example/"+show_contentBean.getPiclist().get(2).trim();
						imageLoader.DisplayImage(load_image,imageView_three);
						imageView_three.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								Dialog dialog = new Dialog(ShowDetialActivityOfCollect.this);
								AsyncImageLoaderToLoacl imageLoaderToLocal = new AsyncImageLoaderToLoacl(ShowDetialActivityOfCollect.this);
								LayoutInflater inflater = getLayoutInflater();
								View layout = inflater.inflate(R.layout.dialog_layout, null);
								dialog.setTitle("图片预览：");
								dialog.setContentView(layout);
								ImageView imageView = (ImageView) layout.findViewById(R.id.sttimage);
								imageLoaderToLocal.DisplayImage(load_image,imageView);
								dialog.show();
							}
						});
					  }
					}
			}
		}
			/*自适应数据高清图集结束*/
		String url = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
				+ " \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\" >"
				+ "<head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<title></title>"
				+ "</head>"
				+ "<body>"
				+ text
				+ "</body>"
				+ "<script src=\" http://v1.cnzz.com/stat.php?id=YOUR_CNZZ_SITE_ID&web_id=YOUR_CNZZ_SITE_ID&show=pic1\" language=\"JavaScript\"></script>"
				+ "</html>";
		// With a null base URL only absolute addresses load, which is why image paths were given
		// the host above.
		wv_show_detial_wv.loadDataWithBaseURL(null, url, "text/html", "UTF-8",
				null);
		// Runs after the saved list was checked, so the icon shows whether this item's id was
		// found in collect.xml.
		if(show_contentBean.isSELECT()){
    		iv_collect_content.setBackgroundResource(R.drawable.collect2);
    	}else{
    		iv_collect_content.setBackgroundResource(R.drawable.collect);
    	}

	}
	@Override
	protected void onDestroy() {
		System.out.println("OnDestory");
		super.onDestroy();
	}
	/**
	 * Rewrites the whole list into collect.xml on every call, except when the saved file could
	 * not be read in onCreate. createNewFile does nothing if the
	 * file exists, and FileOutputStream truncates it. Failures are only printed, so the in-memory
	 * list and the file can drift apart.
	 */
	public void writecollect(){
		if (collectUnreadable) {
			return;
		}
		String dir = Environment.getExternalStorageDirectory()+"/AnQing/Collect1";
		try {
			File file = new File(dir);
			
			if (!file.exists()) {
				file.mkdirs();
			}
			File path = new File(dir, "collect.xml");

			path.createNewFile();

			FileOutputStream fos = new FileOutputStream(path);
			WriteToFile.writeXML( mContentBeans, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart(){
		System.out.println("OnRestart");
		super.onRestart();
	}
	@Override
	protected void onPause() {
		// Writing before super.onPause is what persists unsaves, since the toggle only removes
		// them from the list in memory.
		writecollect();
		super.onPause();
		MobclickAgent.onPageEnd("ShowDetialActivityOfCollect");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one given to onPageEnd in onPause so the analytics
		// library can pair the start and end of the visit.
		MobclickAgent.onPageStart("ShowDetialActivityOfCollect");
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
