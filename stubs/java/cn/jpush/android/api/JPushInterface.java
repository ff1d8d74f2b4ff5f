/*
 * Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api), which can't be had
 * here. It connects to no push service and pushes nothing: it only keeps what the app tells it,
 * in the public fields below, so that a test can read the push set-up back.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	/** The broadcast the push service sends when the user opens a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** That broadcast's extra holding the notification's text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** That broadcast's extra holding the notification's extra values (JSON). */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static boolean started;
	public static boolean debugMode;
	public static int latestNotificationNumber;
	public static Set<Integer> pushDays;
	public static int pushStartHour;
	public static int pushEndHour;
	public static CustomPushNotificationBuilder defaultBuilder;

	private JPushInterface() {
	}

	/**
	 * Only sets a flag here; JPush's init connects the app to its push service.
	 */
	public static void init(Context context) {
		started = true;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void setLatestNotifactionNumber(Context context, int maxNum) {
		latestNotificationNumber = maxNum;
	}

	/**
	 * Only records the values here; the SDK uses them to decide on which days and hours
	 * notifications are shown.
	 */
	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		pushDays = new HashSet<Integer>(weekDays);
		pushStartHour = startHour;
		pushEndHour = endHour;
	}

	public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}
}
