/*
 * Copies two notification extras into the message preferences before launching MainActivity, so
 * the screens it opens can read them back when they start.
 */
package com.garvavia.cn.anqing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

/**
 * 用户点开推送通知：通知内容存为 "message" 的 content，附加字段 {"news_id":"..."} 存为 news_id，
 * 然后以 JSTWO = "zzbtv" 打开主界面，首页和门户据此查找这篇文章
 */
public class PushOpenedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String news_id = null;
		try {
			// Missing or malformed extra JSON, or a missing news_id key, leaves news_id null.
			news_id = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
					.getString("news_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor edit = context.getSharedPreferences("message",
				Context.MODE_PRIVATE).edit();
		edit.putString("content", bundle.getString(JPushInterface.EXTRA_ALERT));
		// SharedPreferences treats putString with null as a removal, so a notification without an
		// id clears the previous one.
		edit.putString("news_id", news_id);
		edit.commit();

		Intent main = new Intent(context, MainActivity.class);
		main.putExtra("JSTWO", "zzbtv");
		// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP closes
		// any screens above an existing main screen.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(main);
	}
}
