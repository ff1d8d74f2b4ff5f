/*
 * A Gallery that advances its selection by one every DELAY milliseconds from construction; the
 * runnable reposts itself after each step, so it keeps running until destroy removes it.
 */
package com.garvavia.cn.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 每隔几秒自动翻到下一张的 Gallery，destroy() 停止翻页
 */
public class MyGallery1 extends Gallery {

	private static final int DELAY = 5000; // 翻页间隔(毫秒)

	private Handler handler = new Handler();

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			setSelection(getSelectedItemPosition() + 1);
			handler.postDelayed(this, DELAY);
		}
	};

	public MyGallery1(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler.postDelayed(next, DELAY);
	}

	public void destroy() {
		handler.removeCallbacks(next);
	}
}
