/*
 * Registration screen that collects an account, password, confirmation and email, validates them
 * locally, then hands them to EnrollAccService and receives the server's answer through refresh.
 * Submitting first shows the progress dialog pd, and every later branch cancels it: each failed
 * check in proving does, and so does each result in refresh. So pd must exist before proving or
 * refresh runs. Inputs reach the service through its static fields, and the server address is read
 * from shared preferences.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.garvavia.cn.bean.TaskInfo;
import com.garvavia.cn.service.EnrollAccService;
import com.garvavia.cn.util.SendRequestManager;
import com.garvavia.cn.web.IWeiboActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册账号
 */
public class EnrollAccActivity extends Activity implements IWeiboActivity,View.OnClickListener{
	public static final int UI_ENROLLACC_STATUS=1;
	private EditText accountId;//账号
	private EditText passWordEdi;//密码
	private EditText confirmEdi;//确认密码
	private EditText emailBox;//邮箱
	private ImageView backImg;//返回
	private ImageView submitBut;//提交
	/**
	 * Collects the outcome of every check in proving; it is a field, so proving resets it to true
	 * on each call.
	 */
	private boolean state= true;
	private InputMethodManager imm;//软键盘
	/**
	 * Server address read from preferences at submit time and written back only after a successful
	 * registration.
	 */
	private String address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enrollacc);
		findView();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}
	
	/**
	 * 点击其他区域隐藏输入法
	 */
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches no child view consumed, so tapping empty
		// space on ACTION_DOWN hides the keyboard of whichever view has focus.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
				System.out.println("down");
				if (this.getCurrentFocus() != null
						&& this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(
							this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return super.onTouchEvent(event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EnrollAccActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EnrollAccActivity"); 
		MobclickAgent.onResume(this);
	}


	private void findView() {
		accountId=(EditText)findViewById(R.id.bankAcc);
		passWordEdi=(EditText)findViewById(R.id.passW);
		confirmEdi=(EditText)findViewById(R.id.passWr);
		emailBox=(EditText)findViewById(R.id.mailBox);
		backImg=(ImageView)findViewById(R.id.backRing);
		submitBut=(ImageView)findViewById(R.id.submit);
		backImg.setOnClickListener(this);
		submitBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backRing:
			finish();
			break;
		case R.id.submit:
			checkingPro();
			break;
		}
		
	}
	
	
	//验证的一系列字符串
	private void checkingPro(){
		/*********进度条**开始 ***********/
		LoginThread lThread = new LoginThread();
		//在当前线程中直接显示进度条
		lThread.run();
		/*********进度条**结束 ***********/
		String accNumber=accountId.getText().toString();
		String passWord=passWordEdi.getText().toString();
		String confirmPassWord=confirmEdi.getText().toString();
		String email=emailBox.getText().toString();

		// An empty string is the default when no address has been stored yet; it is passed to the
		// service as is.
		SharedPreferences preferences = getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE);
		address=preferences.getString("mobileServerIpAddress", "");
		// Validation runs after pd is shown, because every failing check cancels pd before showing
		// its own dialog.
		boolean valid =proving(accNumber, passWord, confirmPassWord, email);
		if(valid==true){
			// The activity and all inputs are placed in EnrollAccService's static fields before
			// startThread, so they are set when the thread begins.
			EnrollAccService.allActivity.add(this);
			EnrollAccService.username=accNumber;
			EnrollAccService.password=passWord;
			EnrollAccService.emailStr=email;
			EnrollAccService.serverAddress=address;
			EnrollAccService.startThread();
		}
	}
	
	public boolean proving(String accNumber,String passWord,String confirmPassWord,String email){
		state=true;
		if(accNumber==""||"".equals(accNumber)){
			pd.cancel();
			showDialog("提示","账号不能为空!");
			state=false;
		}else{
			System.out.println(accNumber.length()+"-------");
			// Bounds are inclusive: 3 and 15 characters pass, while "ab" (2) or a 16-character
			// name fails.
			if(accNumber.length()<3||accNumber.length()>15){
				pd.cancel();
				showDialog("提示","账号只能由3到15个字符组成");
				state=false;
			}	
		}
		// One message covers a mismatch and an empty password or confirmation, e.g. "" and "" are
		// equal but still rejected.
		if(!passWord.equals(confirmPassWord)||passWord==""||"".equals(passWord)||
				confirmPassWord==""||"".equals(confirmPassWord)){
			pd.cancel();
			showDialog("提示","两次输入密码不同!");
			state=false;
		}
		// Checks do not stop at the first failure, so an empty account plus an empty email shows
		// two dialogs and returns false.
		if(email==""||"".equals(email)){
			pd.cancel();
			showDialog("提示","邮箱不能为空!");
			state=false;
		}else{
			if(isEmail(email)==false){
				pd.cancel();
				showDialog("提示","邮箱格式不正确!");
				state=false;
			}
		}
		
		return state;
	}
	/**
	 * 验证邮箱格式
	 * @param email
	 * @return
	 */
	public boolean isEmail(String email) {
		 
		String regex ="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)" +
		 		"|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	     Pattern p = Pattern.compile(regex);
	     Matcher m = p.matcher(email);
		 return m.matches();
	}
	
	/**
	 * Both buttons have empty handlers, so either one only dismisses the dialog.
	 */
	public void showDialog(String title,String mess){
		 new AlertDialog.Builder(this).setTitle(title).setMessage(mess)
		 .setPositiveButton("确定", 
				 new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog,int which){
			 }}
		 ).setNegativeButton("取消", 
				 new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog,int which){
			 }}
		 ).create().show();
	}
	
	
	/**********进度条设置Start ********/
	public ProgressDialog pd; 
	
	 /**
	 * 进度条
	 *
	 */
	public class LoginThread implements Runnable {
		
		@Override
		public void run() {
			
			// Creating pd here is what makes the later pd.cancel() calls in proving and refresh
			// possible.
			pd = new ProgressDialog(EnrollAccActivity.this);
			pd.setMessage("正在注册...");
			pd.show();
		}
	}
		/**********进度条设置End ********/
	@Override
	public void init(TaskInfo taskInfo) {
		
	}

	@Override
	public void refresh(Object... param) {
		// The result is param[1] concatenated with "", so a null becomes "null" and falls through
		// to the generic failure branch.
		String result=param[1]+"";
		System.out.println("#登录认证返回的结果为："+result);
		if("1".equals(result)){
			SharedPreferences preferences = getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("mobileServerIpAddress", address);
			editor.putString("user_name", accountId.getText().toString());
			editor.putString("password", passWordEdi.getText().toString());
			// commit writes synchronously and returns whether the save succeeded; the stored name
			// and password are read back from the input fields.
			boolean saved = editor.commit(); 
			System.out.println("XML 生成的结果为："+saved);
			//注册成功后进行sendProgramRequest
			SendRequestManager.sendProgramRequest();
			pd.cancel();
			//跳转到设置
			Intent intent = new Intent();
			// finish after starting DialSettingActivity removes this screen, so Back does not
			// return to registration.
			intent.setClass(this, DialSettingActivity.class);
			startActivity(intent);
			finish();
		}else if("3".equals(result)){
			pd.cancel();
			showDialog("提示", "服务器连接失败,请检查您的网络.");
		}else if("10".equals(result)){
			pd.cancel();
			showDialog("提示", "用户已经存在。换个用户名吧！");
		}else if("11".equals(result)){
			pd.cancel();
			showDialog("提示", "邮箱已经使用啦。换个邮箱吧！");
		}
		else{
			// Any code other than 1, 3, 10 or 11, e.g. "2", ends here with a generic failure
			// message.
			System.out.println("redult"+result);
			pd.cancel();
			showDialog("提示", "注册失败");
		}
	}

}
