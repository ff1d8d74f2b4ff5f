/*
 * Login screen that checks the typed account and password and, on success, saves them and moves
 * on. onCreate stores a fixed server address in the PublishIdel.NAME preferences and wires the
 * back, register and login views. checkLogin shows a progress dialog, reads that address back,
 * and, if both fields are filled, hands the credentials and address to ThreadService's static
 * fields before calling startThread. refresh then reads a result code from param[1]: "1" saves the
 * address and credentials and routes by the SETTING extra, while other codes cancel the dialog and
 * show a message. The progress dialog in pd is shared: checkLogin creates it, and the validation
 * branches or refresh cancel it.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvavia.cn.bean.TaskInfo;
import com.garvavia.cn.service.ThreadService;
import com.garvavia.cn.web.IWeiboActivity;
import com.umeng.analytics.MobclickAgent;

public class RingUpActivity extends Activity implements IWeiboActivity, View.OnClickListener {
	private EditText accountEdi, passWordEdi;
	private Button ringUp, register;
	private ImageView back;
	private InputMethodManager imm;
	/**
	 * Created anew on every login attempt by LoginThread.run and cancelled by checkLogin's
	 * validation branches or by refresh.
	 */
	public ProgressDialog pd;
	private String setting;// 设置页面表识
	private String address;// 服务器地址

	public static final int UI_REFRESH_STATUS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringup);
		setting = getIntent().getStringExtra("SETTING");
		System.out.println("RingUpActivity SETTING:" + setting);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This runs on every create, so any address saved earlier by refresh is overwritten before
		// checkLogin reads it back.
		SharedPreferences preferences = getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("mobileServerIpAddress", "203.0.113.10:8080");
		editor.commit();
		findView();
	}

	// 隐藏软键盘
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only sees touches that no child view consumed, so a tap on empty space
		// lands here and hides the keyboard of whichever field has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			// 点击EditText以外的View隐藏软键盘
			// 获取当前有焦点的View
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
			}
		}
		// The super result is returned so default touch handling is kept.
		return super.onTouchEvent(event);
	}

	private void findView() {
		accountEdi = (EditText) findViewById(R.id.login_edit_account);
		passWordEdi = (EditText) findViewById(R.id.login_edit_pwd);
		ringUp = (Button) findViewById(R.id.login_btn_login);
		register = (Button) findViewById(R.id.login_btn_reg);
		back = (ImageView)findViewById(R.id.backBut);
		back.setOnClickListener(this);
		ringUp.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBut:
			finish();
			break;
		// 注册账号
		case R.id.login_btn_reg:
			Intent intent = new Intent(RingUpActivity.this, EnrollAccActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn_login:
			checkLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * check the login 验证登录
	 */
	public void checkLogin() {
		// run() is called directly, so the dialog is created and shown on this thread before any
		// field is validated, and pd is set before the cancel calls below.
		LoginThread lThread = new LoginThread();
		lThread.run();

		// 读取服务器地址XML文件
		address = getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE).getString("mobileServerIpAddress", "");

		String userName = accountEdi.getText().toString();
		String password = passWordEdi.getText().toString();
		System.out.println("登录地址:" + address + "用户名:" + userName);
		// 判断是否输全
		if (address != "" && !"".equals(address)) {
			if (userName != "" && !"".equals(userName)) {
				if (password != "" && !"".equals(password)) {
					// The activity is registered and the values stored in ThreadService's static
					// fields first, and only then is startThread called.
					ThreadService.allActivity.add(this);
					ThreadService.username = userName;
					ThreadService.password = password;
					ThreadService.serverAddress = address;
					ThreadService.startThread();
				} else {
					pd.cancel();
					showDialog("提示", "对不起，请输入密码！");
				}

			} else {
				pd.cancel();
				showDialog("提示", "对不起，请输入用户名！");
			}
		}

	}

	/**
	 * #创建登陆进度 类
	 */
	public class LoginThread implements Runnable {
		@Override
		public void run() {
			// Each call replaces the field, so only the newest dialog can be cancelled through pd.
			pd = new ProgressDialog(RingUpActivity.this);
			pd.setMessage("正在登录...");
			pd.show();
		}
	}

	/**
	 * Both buttons have empty listeners, so either one only closes the dialog.
	 */
	public void showDialog(String title, String mess) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(mess).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	@Override
	public void init(TaskInfo taskInfo) {

	}

	@Override
	public void refresh(Object... param) {
		// param must hold at least two elements; concatenating with "" turns an Integer 1 into "1"
		// and a null into "null", which falls to the final else.
		String result = param[1] + "";
		System.out.println("#登录认证返回的结果为：" + result);
		if ("1".equals(result)) {
			pd.cancel();
			SharedPreferences preferences = getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The address read in checkLogin is saved together with whatever the two fields hold
			// when the response arrives.
			editor.putString("mobileServerIpAddress", address);
			editor.putString("user_name", accountEdi.getText().toString());
			editor.putString("password", passWordEdi.getText().toString());
			boolean saved = editor.commit();
			System.out.println("XML 生成的结果为：" + saved);
			// "JWZT" returns RESULT_OK to the caller, "JWZT_Y" opens ShowPutDitailActivity as a
			// new entry, and any other value, including a missing extra (null), opens
			// EditActivity.
			if ("JWZT".equals(setting)) {
				System.out.println("++++++++++++++++++++");
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else if ("JWZT_Y".equals(setting)) {
				Intent intent = new Intent(RingUpActivity.this, ShowPutDitailActivity.class);
				intent.putExtra("strState", "new");
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(RingUpActivity.this, EditActivity.class);
				startActivity(intent);
				finish();
			}
		} else if ("3".equals(result)) {
			pd.cancel();
			showDialog("提示", "服务器连接失败,请检查您的网络.");
		} else if ("7".equals(result)) {
			pd.cancel();
			showDialog("提示", "该用户已经存在.");
		} else if ("8".equals(result)) {
			pd.cancel();
			showDialog("提示", "该邮箱已被注册.");
		} else {
			pd.cancel();
			showDialog("提示", "您输入的用户名或密码不正确，请重新输入.");
		}

	}
	/**
	 * 统计
	 */
	protected void onPause() {
		// The page end is recorded under the same name that onResume starts, so the two calls pair
		// up.
		super.onPause();
		MobclickAgent.onPageEnd("RingUpActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RingUpActivity");
		MobclickAgent.onResume(this);
	}
}
