/*
 * Stand-in for the Vitamio player library's MediaController (io.vov.vitamio.widget), which can't
 * be had here. Only its MediaPlayerControl interface is used (by MediaStatusShowwer), with the
 * members that it calls.
 */
package io.vov.vitamio.widget;

/**
 * Not a view and not constructible here, unlike Vitamio's MediaController, a FrameLayout built
 * from a Context that shows the player's controls.
 */
public class MediaController {

	public interface MediaPlayerControl {
		void seekTo(long pos);

		long getCurrentPosition();

		long getDuration();

		int getBufferPercentage();
	}

	private MediaController() {
	}
}
