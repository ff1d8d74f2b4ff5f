/*
 * Stand-in for the Vitamio player library's StringUtils (io.vov.utils), which can't be had here:
 * only the time formatting that MediaStatusShowwer calls.
 */
package io.vov.utils;

public class StringUtils {

	private StringUtils() {
	}

	/** Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. */
	public static String generateTime(long time) {
		long totalSeconds = time / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}
}
