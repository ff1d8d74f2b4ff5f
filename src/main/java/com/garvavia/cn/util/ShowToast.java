/*
 * Shows text as a short Toast, which needs a thread with a Looper, usually the UI thread.
 */
package com.garvavia.cn.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示一条短提示
 */
public class ShowToast {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
