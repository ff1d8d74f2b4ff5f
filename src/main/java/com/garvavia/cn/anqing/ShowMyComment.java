/*
 * Sends the typed comment by POST, as a single content form field, to the URL passed in
 * COMMENT_URL, on a worker thread. The result reaches mHandler as 1 or 0; success closes the
 * screen, and failure keeps the text for another try.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvavia.cn.util.HttpUntils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 写评论：把输入的内容发到节目的评论地址 COMMENT_URL。
 */
public class ShowMyComment extends Activity {
	private EditText et_my_comment;
	private Button btn_send_comment;
	private String comment_url;

	// 1:评论成功 0:评论失败
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "评论失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_my_comment);
		comment_url = getIntent().getStringExtra("COMMENT_URL");
		et_my_comment = (EditText) findViewById(R.id.et_my_comment);
		btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
		btn_send_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a comment of only spaces counts as empty and is not sent.
				final String content = et_my_comment.getText().toString().trim();
				if ("".equals(content)) {
					Toast.makeText(getApplicationContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread() {
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("content", content);
						// Success only means a response stream came back; its body is never read,
						// so any server reply counts as sent, while a null stream or an exception
						// counts as failure.
						int what = 0;
						try {
							InputStream in = HttpUntils.getInputStreamByPost(comment_url, map, "utf-8");
							if (in != null) {
								in.close();
								what = 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// mHandler was created on the main thread, so the toast and finish run
						// there.
						mHandler.sendEmptyMessage(what);
					}
				}.start();
			}
		});
	}
}
