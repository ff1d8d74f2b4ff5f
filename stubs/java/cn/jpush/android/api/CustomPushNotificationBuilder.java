/*
 * Stand-in for the JPush push SDK's CustomPushNotificationBuilder (cn.jpush.android.api), which
 * can't be had here. The stand-in push service builds no notification; the builder only holds the
 * values the app sets on it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int statusBarDrawable;
	public String developerArg0;

	public CustomPushNotificationBuilder(Context context, int layout, int iconViewId,
			int titleViewId, int textViewId) {
	}
}
