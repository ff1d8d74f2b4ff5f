/*
 * Shows a share picker with two share-target buttons and a cancel button. The "data" and "url"
 * extras from the starting intent are read once in onCreate, and a target button forwards them to
 * that target's activity. Any click closes the picker, whichever button it came from. Page visits
 * are reported to Umeng analytics between onResume and onPause.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

public class ShareActivity extends Activity implements View.OnClickListener {
	private Button btn_share_xinlang;
	private Button btn_share_tencent;
	private Button btn_cancel;
	// 新闻详情页页面的分享内容
	private String showContent;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.populewindow);

		// getStringExtra gives null when the caller did not supply the key, and such a null is
		// passed on unchanged to the share activity.
		showContent = getIntent().getStringExtra("data");
		url = getIntent().getStringExtra("url");

		btn_share_xinlang = (Button) findViewById(R.id.btn_share_xinlang);
		btn_share_tencent = (Button) findViewById(R.id.btn_share_tencent);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_share_xinlang.setOnClickListener(this);
		btn_share_tencent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_xinlang:
			Intent intent = new Intent(this.getApplicationContext(),
					SinaShareActivity.class);
			// The share screens read the text under "CONTENT", not the "data" key this activity
			// receives; the url keeps its key name.
			intent.putExtra("CONTENT", showContent);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.btn_share_tencent:
			Intent qqIntent = new Intent(this.getApplicationContext(),
					QQShareActivity.class);
			qqIntent.putExtra("CONTENT", showContent);
			qqIntent.putExtra("url", url);
			startActivity(qqIntent);
			break;
		default:
			break;
		}
		// Runs after every branch, including cancel and the default case, so the picker closes
		// whether or not a share screen was started.
		this.finish();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume, or Umeng cannot pair
		// the two calls into one visit.
		MobclickAgent.onPageEnd("ShareActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShareActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return super.getMenuInflater();
	}
}
