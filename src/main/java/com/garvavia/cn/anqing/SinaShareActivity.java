/*
 * Shows the shared text in an editable box and sends it to one platform's client through the
 * system ACTION_SEND intent. onCreate joins the CONTENT and url extras into the box, and the
 * button sends whatever the user left there to the package in platformPackage.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 分享到新浪微博：显示 CONTENT 与 url 供编辑，再用系统的 ACTION_SEND 交给该平台的客户端。
 * QQShareActivity 只换了平台。
 */
public class SinaShareActivity extends Activity {
	// 平台客户端的包名与名称
	protected String platformPackage = "com.sina.weibo";
	protected String platformName = "新浪微博";
	private EditText et_share_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_edit);
		String content = getIntent().getStringExtra("CONTENT");
		String url = getIntent().getStringExtra("url");
		et_share_content = (EditText) findViewById(R.id.et_share_content);
		// A missing extra becomes empty text, and the url gets a leading space. For example,
		// "news" and "u" give "news u", and only a url "u" gives " u".
		et_share_content.setText((content == null ? "" : content) + (url == null ? "" : " " + url));
		Button btn_share_send = (Button) findViewById(R.id.btn_share_send);
		btn_share_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, et_share_content.getText().toString());
				// setPackage limits the intent to that client. If the client is not installed,
				// startActivity throws ActivityNotFoundException, the toast shows and the page
				// stays open.
				intent.setPackage(platformPackage);
				try {
					startActivity(intent);
					// finish runs only after a successful launch, so a failed attempt keeps the
					// edited text.
					finish();
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "未安装" + platformName + "客户端", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
