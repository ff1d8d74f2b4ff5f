/*
 * Routes the three report buttons, checking login on every click by whether user_name is set in
 * the PublishIdel.NAME preferences.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 报料设置：写报料（未登录时先登录）、草稿箱、上传队列
 */
public class SetupActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		findViewById(R.id.setup_new).setOnClickListener(this);
		findViewById(R.id.setup_caogao).setOnClickListener(this);
		findViewById(R.id.setup_upload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on each click, not at creation, so a login finished in RingUpActivity counts as
		// soon as the user returns.
		boolean login = !"".equals(getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE).getString("user_name", ""));
		Intent intent;
		switch (v.getId()) {
		case R.id.setup_new:
			if (login) {
				intent = new Intent(this, ShowPutDitailActivity.class);
				intent.putExtra("strState", "new");
			} else {
				intent = new Intent(this, RingUpActivity.class);
				// Login for a new report passes JWZT_Y, unlike the JWZT sent by the account
				// screen; the drafts button passes no SETTING at all.
				intent.putExtra("SETTING", "JWZT_Y");
			}
			break;
		case R.id.setup_caogao:
			// 未登录时登录后进入草稿箱
			intent = new Intent(this, login ? EditActivity.class : RingUpActivity.class);
			break;
		// Every other view, here the upload button, opens the queue, which needs no login.
		default:
			intent = new Intent(this, FileUpManageActivity.class);
			break;
		}
		startActivity(intent);
	}
}
