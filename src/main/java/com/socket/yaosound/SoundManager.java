/*
 * Creates a SoundPool of up to four streams on the music stream and queues the shake sound, which
 * loads asynchronously.
 */
package com.socket.yaosound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garvavia.cn.anqing.R;

/**
 * 摇动的声音。
 */
public class SoundManager {
	private SoundPool mSoundPool;

	/** 载入摇动声音（res/raw/shake）。 */
	public void initSounds(Context context) {
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPool.load(context, R.raw.shake, 1);
	}
}
