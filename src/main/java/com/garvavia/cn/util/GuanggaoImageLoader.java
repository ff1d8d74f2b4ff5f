/*
 * Adds nothing to ImageLoader; instances share its static memory cache and threads.
 */
package com.garvavia.cn.util;

import android.content.Context;

/**
 * 详情页、广告和幻灯片用到的图片加载器名字，工作都由 ImageLoader 完成
 */
public class GuanggaoImageLoader extends ImageLoader {

	public GuanggaoImageLoader(Context context) {
		super(context);
	}
}
