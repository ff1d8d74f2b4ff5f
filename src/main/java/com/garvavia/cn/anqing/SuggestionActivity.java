/*
 * Collects user feedback and sends it to a server. The user picks one of five categories with
 * image buttons and fills in content, phone and email; submit refuses empty content, otherwise it
 * shows a progress dialog and posts message 0 to mhandle. The handler reads the fields and the
 * chosen category and passes them to SuggestToServer.doPost on a worker thread, then reports the
 * reply in a toast on the UI thread. typeIndex is the shared state: the buttons write it and the
 * handler reads it. onResume and onPause pair the analytics page start and end.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.garvavia.cn.service.SuggestToServer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 这是意见反馈的显示界面 
 */
public class SuggestionActivity extends Activity implements OnClickListener{
	private EditText et_suggest_content;
	private EditText et_suggest_name;
	private EditText et_suggest_title;
	private EditText et_tel;
	private EditText et_mail;
	private LinearLayout ll_suggest;
	/**
	 * Order must follow the selection buttons: the handler sends type[typeIndex] as the title, and the
	 * buttons set typeIndex to 0 through 4 in this order.
	 */
	private static final String[] type = new String[] { "故障投诉", "改善建议","内容需求","新手咨询","其他"};
	ImageButton ib_suggest_submit;
	ImageButton ib_for_suggest_back;
	ImageButton one_sug,two_sug,three_sug,four_sug,five_sug;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	private SharedPreferences msp;
	/**
	 * Passed unchanged to doPost on every submit.
	 */
	private String url = "http://203.0.113.10:8080/soms4/web/PHPUserinfo/feedback_interface.jsp";
	/**
	 * Only the five button listeners write this, always with 0 to 4, so the type[typeIndex] lookup
	 * in the handler stays in range.
	 */
	private int typeIndex = 0 ;
	private int position_line = 0;
	private ArrayList<String> array = new ArrayList<String>();
	private SuggestToServer mRequest;
	private ProgressDialog mpd;
	private ProgressDialog mypDialog;

	/**
	 * Page end and pause use the same page name as onResume's page start, so each visit is closed
	 * under the name it was opened with.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SuggestionActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SuggestionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggest_show);
		ll_suggest = (LinearLayout) findViewById(R.id.ll_suggest);
		// Built once and reused for every submit. Because it is cancelable, the back key can close
		// it without stopping the worker thread, whose callback still runs and clears the fields.
		mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setIcon(R.drawable.show_top_zyq);
		mypDialog.setTitle("安庆手机台");
		mypDialog.setMessage("正在提交请稍后");
		mypDialog.setIndeterminate(false);
		mypDialog.setCancelable(true);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_suggest_content = (EditText) findViewById(R.id.et_suggest_content);
		one_sug = (ImageButton) findViewById(R.id.ib_one_sug);
		two_sug = (ImageButton) findViewById(R.id.ib_two_sug);
		three_sug = (ImageButton) findViewById(R.id.ib_three_sug);
		four_sug = (ImageButton) findViewById(R.id.ib_four_sug);
		five_sug = (ImageButton) findViewById(R.id.ib_five_sug);
		// The initial selection must agree with the default typeIndex = 0.
		one_sug.setSelected(true);
		mRequest = new SuggestToServer();
		
		// Each category button clears the other four, so exactly one stays selected and typeIndex always
		// names it.
		one_sug.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one_sug.setSelected(true);
				two_sug.setSelected(false);
				three_sug.setSelected(false);
				four_sug.setSelected(false);
				five_sug.setSelected(false);
				typeIndex = 0;
			}
		});
		two_sug.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one_sug.setSelected(false);
				two_sug.setSelected(true);
				three_sug.setSelected(false);
				four_sug.setSelected(false);
				five_sug.setSelected(false);
				typeIndex = 1;
			}
		});
		three_sug.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one_sug.setSelected(false);
				two_sug.setSelected(false);
				three_sug.setSelected(true);
				four_sug.setSelected(false);
				five_sug.setSelected(false);
				typeIndex = 2;
			}
		});
		four_sug.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one_sug.setSelected(false);
				two_sug.setSelected(false);
				three_sug.setSelected(false);
				four_sug.setSelected(true);
				five_sug.setSelected(false);
				typeIndex = 3;
			}
		});
		five_sug.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one_sug.setSelected(false);
				two_sug.setSelected(false);
				three_sug.setSelected(false);
				four_sug.setSelected(false);
				five_sug.setSelected(true);
				typeIndex = 4;
			}
		});
		
		
		ib_suggest_submit = (ImageButton) findViewById(R.id.ib_submit);
		ib_suggest_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String content = et_suggest_content.getText().toString();
				// Only an exactly empty string is rejected. Content of spaces alone passes and is
				// sent.
				if ("".equals(content)) {
					new AlertDialog.Builder(SuggestionActivity.this)
					.setTitle("提示").setMessage("建议内容不能为空")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}else{
					//设置进度对话框，并提交信息
				mypDialog.show();
				
				// Message 0 is the only code the handler acts on. The fields are read when the
				// message is handled, not at this point.
				Message msg = new Message();
				msg.what = 0;
				mhandle.sendMessage(msg);
				}
			}
		});
		
		ib_for_suggest_back = (ImageButton) findViewById(R.id.ib_back_to_more_suggest);
		ib_for_suggest_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_suggest.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the background hides the keyboard. The check skips the call when no view
				// has focus or the focused view has no window token, because there is then nothing
				// to hide from.
				if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken() != null) {
					((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}
	
	/**
	 * Every listener set in onCreate is an anonymous class, so this method receives none of their
	 * clicks.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Built during field setup, so it binds to the looper of the thread creating the activity.
	 * Codes other than 0 fall through the switch and are ignored.
	 */
	private Handler mhandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				
				// The values are captured into finals before the thread starts, so the worker only
				// sees plain strings and never touches the views.
				final String title = type[typeIndex];
				final String content = et_suggest_content.getText().toString();
				
				final String tel = et_tel.getText().toString() ;
				final String mail = et_mail.getText().toString() ;
				// The post runs on a worker thread; its answer is shown back on the UI thread.
				new Thread() {
					public void run() {
						// The reply decides the toast. Null means no connection. A reply
						// containing "success" anywhere counts as accepted, so "ok: success"
						// matches through indexOf. Any other text, including an empty one, shows
						// the generic error.
						final String code = mRequest.doPost(url, title, content, tel, mail);
						runOnUiThread(new Runnable() {
							public void run() {
								if (code == null) {
									Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
								}else  if (code.indexOf("success")!= -1) {				
										Toast.makeText(getApplicationContext(), "您的建议已经提交，感谢您的关注", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getApplicationContext(), "网络出错了", Toast.LENGTH_SHORT).show();
								}
								// The fields are cleared whatever the outcome, even on failure. The category
								// choice typeIndex is kept.
								et_suggest_content.setText("");
								et_tel.setText("");
								et_mail.setText("");
								// The dialog is dismissed only here, after the reply has been
								// handled, so the spinner stays up for the whole post.
								mypDialog.dismiss();
							}
						});
					}
				}.start();
				break;
			}
		};

	};
}
