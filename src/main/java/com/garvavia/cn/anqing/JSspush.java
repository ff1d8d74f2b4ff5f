/*
 * Sets up JPush when the process starts: it initializes the SDK, installs a notification layout
 * built from app resources, and applies the push switch stored under "tuisongkaiguan" in the
 * "tuisong" preferences, which Layout5 also flips at runtime. It also holds a ContentBean list and
 * a TabhostS that screens reach by casting getApplication().
 */
package com.garvavia.cn.anqing;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.tabg.TabhostS;
import com.garvavia.cn.bean.ContentBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JSspush extends Application {
	private List<ContentBean> mContentbeans = new ArrayList<ContentBean>();
	private TabhostS tablehost = new TabhostS();
	@Override
	public void onCreate() {
		super.onCreate();
		
		JPushInterface.init(this);
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true);
		// Keeps one notification. The null and "kai" branches below raise this to 10, so 1 stays
		// only when the switch is "guan" or an unknown value.
		JPushInterface.setLatestNotifactionNumber(this, 1);
		
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				getApplicationContext(), R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
		builder.statusBarDrawable = R.drawable.show_top_zyq;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		
		SharedPreferences preferences = getSharedPreferences("tuisong",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// Null means first launch and is handled like "kai": all seven days, hours 0 to 23, then
		// "kai" is written so later reads find a value. A value other than "kai" or "guan" matches
		// no branch and nothing is written.
		String kaiguan = preferences.getString("tuisongkaiguan", null);
		if (kaiguan == null) {
			Set<Integer> days = new HashSet<Integer>();
			days.add(1);
			days.add(2);
			days.add(3);
			days.add(4);
			days.add(5);
			days.add(6);
			days.add(0);
			JPushInterface.setPushTime(getApplicationContext(), days, 0, 23);
			JPushInterface.setLatestNotifactionNumber(
					getApplicationContext(), 10);
			edit.putString("tuisongkaiguan", "kai");
			edit.commit();
		} else if (kaiguan.equals("guan")) {
			Set<Integer> days = new HashSet<Integer>();
			// The off state is written as an empty day set with hours 0 to 0.
			JPushInterface.setPushTime(getApplicationContext(), days, 0, 0);
			edit.putString("tuisongkaiguan", "guan");
			edit.commit();
		} else if (kaiguan.equals("kai")) {
			Set<Integer> days = new HashSet<Integer>();
			days.add(1);
			days.add(2);
			days.add(3);
			days.add(4);
			days.add(5);
			days.add(6);
			days.add(0);
			JPushInterface.setPushTime(getApplicationContext(), days, 0, 23);
			JPushInterface.setLatestNotifactionNumber(
					getApplicationContext(), 10);
			edit.putString("tuisongkaiguan", "kai");
			edit.commit();
		}
		
	}
	
	public void setBeans(List<ContentBean> mContentBeans){
		this.mContentbeans=mContentBeans;
	}
	public List<ContentBean> getBeans(){
		return mContentbeans;
	}
	public TabhostS getTablehost() {
		return tablehost;
	}
	public void setTablehost(TabhostS tablehost) {
		this.tablehost = tablehost;
	}
	
	
}
