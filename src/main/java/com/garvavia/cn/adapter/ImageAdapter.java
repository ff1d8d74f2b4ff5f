/*
 * Nests an ImageLoader subclass that adds nothing and only passes the context to
 * com.garvavia.cn.util.ImageLoader.
 */
package com.garvavia.cn.adapter;

import android.content.Context;

/**
 * 只用来放 ZhiBoPlay 用到的 ImageAdapter.ImageLoader 这个名字
 */
public class ImageAdapter {

	public static class ImageLoader extends com.garvavia.cn.util.ImageLoader {

		public ImageLoader(Context context) {
			super(context);
		}
	}
}
