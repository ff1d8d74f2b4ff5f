/*
 * Shows the comment page of one news item in a WebView. From there the user can toggle the item in
 * a favourites list held by the application object, share the item's name, or open a screen for
 * writing their own comment. The item arrives as a serializable ContentBean under "COMMENTALL",
 * and its comment URL is both loaded here and passed on to the writing screen. ISCOLL tracks
 * whether the item is in the list. Changes to the list are made on the list returned by the
 * application's getBeans and handed back through setBeans in onStop.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvavia.cn.bean.ContentBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShowAllCommentActivity extends Activity {
	private ImageView iv_back_to_net;
	private EditText et_show_all_my;
	private WebView wv_show_all_comment;
	private String comment_url;
	private ImageView iv_collect_content_all;
	private List<ContentBean> mContentBeans;
	private ContentBean mContentBean;
	private Boolean ISCOLL = false;
	public JSspush jsApp;
	// 分享时传递的名称
	private String comment_name;

	private ImageView allcommentshare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_comment);
		// The starting intent must carry a ContentBean under "COMMENTALL"; without it mContentBean
		// is null and the next line throws.
		mContentBean = (ContentBean) getIntent().getExtras().getSerializable(
				"COMMENTALL");
		comment_url = mContentBean.getComment_url();
		iv_collect_content_all = (ImageView) findViewById(R.id.iv_collect_content_all);
		mContentBeans = new ArrayList<ContentBean>();
		jsApp = (JSspush) getApplication();
		mContentBeans = jsApp.getBeans();
		// List.contains compares with ContentBean's equals, so the icon starts in the collected
		// state even when the stored entry is a different but equal instance.
		if (mContentBeans.contains(mContentBean)) {
			ISCOLL = true;
		}
		comment_name = mContentBean.getName();
		allcommentshare = (ImageView) findViewById(R.id.allcommentshare);
		wv_show_all_comment = (WebView) findViewById(R.id.wv_show_all_comment);
		// 初始化webview的设置
		wv_show_all_comment.getSettings().setJavaScriptEnabled(true);// 支持js
		wv_show_all_comment.requestFocus();
		wv_show_all_comment.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		if (mContentBean.getComment_url() != null) {
			// Carriage returns and line feeds are stripped before loading, so a URL that arrived
			// with a trailing "\r\n" still loads as one clean address.
			wv_show_all_comment.loadUrl(mContentBean.getComment_url()
					.replaceAll("\r", "").replaceAll("\n", ""));
		}
		allcommentshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ShowAllCommentActivity.this,
						ShareActivity.class);
				// Only the item's name is sent as "data", and no "url" extra is added, so
				// ShareActivity forwards a null url to the share screens.
				i.putExtra("data", comment_name);
				startActivity(i);
			}
		});
		iv_collect_content_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the state. remove drops the first element equal to the bean, and
				// add appends it, so the list holds at most one copy as long as the tap order is
				// kept.
				if (ISCOLL) {
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_LONG).show();
					mContentBeans.remove(mContentBean);
					ISCOLL = false;
				} else {
					Toast.makeText(getApplicationContext(), "加入收藏",
							Toast.LENGTH_LONG).show();
					mContentBeans.add(mContentBean);
					ISCOLL = true;
				}
			}
		});

		wv_show_all_comment.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every followed link inside this same WebView and returns true, so the
				// system does not hand the link to an external browser.
				view.loadUrl(url);
				return true;
			}

		});
		if (comment_url != null && comment_url.length() > 0) {
			comment_url.substring(1);
		}
		iv_back_to_net = (ImageView) findViewById(R.id.iv_back_to_first);
		iv_back_to_net.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_show_all_my = (EditText) findViewById(R.id.et_show_all_my);
		et_show_all_my.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press part of a touch starts ShowMyComment, so one tap opens it once
				// instead of also on move or release events. Returning false leaves the event to
				// the EditText as well.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent i = new Intent(ShowAllCommentActivity.this,
							ShowMyComment.class);
					i.putExtra("COMMENT_URL", mContentBean.getComment_url());
					startActivity(i);
				}
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShowAllCommentActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShowAllCommentActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		// Writes the list back before the activity stops, so favourites added or removed here
		// reach the application object even if this screen is never resumed.
		jsApp.setBeans(mContentBeans);
		System.out.println("OnStop");
		super.onStop();
	}
}
