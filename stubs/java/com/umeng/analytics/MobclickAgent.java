/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which can't be had
 * here. It sends nothing anywhere: page and session events are dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
