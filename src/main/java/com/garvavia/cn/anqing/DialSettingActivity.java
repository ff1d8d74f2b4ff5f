/*
 * Lets the user see who is logged in, start a login or log out, all through the user_name key in
 * the PublishIdel.NAME preferences. Login runs in RingUpActivity and only a toast reports its
 * result; the label is refreshed in onResume whenever the screen comes back.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 账号设置：显示登录的用户，登录（RingUpActivity，SETTING 为 JWZT）和注销
 */
public class DialSettingActivity extends Activity implements View.OnClickListener {
	private TextView userText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialsetting);
		userText = (TextView) findViewById(R.id.dial_user);
		findViewById(R.id.dial_login).setOnClickListener(this);
		findViewById(R.id.dial_logout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than in onCreate, so the label reflects a login that
		// RingUpActivity saved while this screen was hidden.
		String user = getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE).getString("user_name", "");
		userText.setText("".equals(user) ? "未登录" : "当前用户：" + user);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dial_login) {
			Intent intent = new Intent(this, RingUpActivity.class);
			intent.putExtra("SETTING", "JWZT");
			startActivityForResult(intent, 1);
		} else {
			// Any click that is not the login button logs out; without user_name, both this screen
			// and SetupActivity treat the user as logged out.
			SharedPreferences.Editor editor = getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE).edit();
			editor.remove("user_name");
			editor.remove("password");
			editor.commit();
			userText.setText("未登录");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		}
	}
}
