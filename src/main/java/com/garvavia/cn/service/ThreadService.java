/*
 * Keeps the login fields as shared statics and runs a login or registration request on a new
 * thread. send copies the statics and the newest waiting activity before starting, so later
 * changes don't touch a request already under way. The thread posts the result to that activity's
 * UI thread and removes the activity from allActivity there. A successful login also starts
 * SendRequestManager.sendProgramRequest.
 */
package com.garvavia.cn.service;

import android.app.Activity;

import com.garvavia.cn.anqing.RingUpActivity;
import com.garvavia.cn.util.SendRequestManager;
import com.garvavia.cn.web.IWeiboActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 登录：在自己的线程里向移动服务器验证用户名和密码，再在界面线程上调用等待页面的
 * refresh(状态, 结果)。结果：1 成功，3 连不上服务器，其余为服务器给的代码。
 */
public class ThreadService {
	// 等待结果的页面，最后加入的那个得到结果
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	public static String username;
	public static String password;
	public static String serverAddress;

	public static void startThread() {
		send(RingUpActivity.UI_REFRESH_STATUS, "Login", null);
	}

	/**
	 * email 为null时是登录，登录成功后取用户的栏目（注册页自己取）
	 */
	static void send(final int status, final String function, final String email) {
		// Precondition: a waiting activity implementing IWeiboActivity must already be in
		// allActivity. On an empty list, get throws before any thread starts.
		final Activity activity = allActivity.get(allActivity.size() - 1);
		final String user = username;
		final String pass = password;
		final String address = serverAddress;
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					String form = "UserName=" + URLEncoder.encode(user, "UTF-8") + "&PassWord=" + URLEncoder.encode(pass, "UTF-8");
					if (email != null) {
						form += "&Email=" + URLEncoder.encode(email, "UTF-8");
					}
					result = SendRequestManager.request(address, function, form).get(0);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure maps to "3", including a null username, a network error or an
					// empty reply list.
					result = "3";
				}
				// Registration (email not null) skips fetching programs, leaving that to the
				// registration page.
				if ("1".equals(result) && email == null) {
					SendRequestManager.sendProgramRequest();
				}
				final String code = result;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Removal happens on the UI thread just before refresh, so the activity
						// waits for one result only.
						allActivity.remove(activity);
						((IWeiboActivity) activity).refresh(status, code);
					}
				});
			}
		}.start();
	}
}
