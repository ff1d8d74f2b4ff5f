/*
 * Stand-in for the Vitamio player library's Log (io.vov.utils), which can't be had here: writes
 * to android.util.Log.
 */
package io.vov.utils;

public class Log {

	private static final String TAG = "Vitamio";

	private Log() {
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
