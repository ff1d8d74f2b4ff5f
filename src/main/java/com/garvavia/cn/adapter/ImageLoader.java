/*
 * Adds no behavior of its own; the constructor only hands the context to the util ImageLoader.
 */
package com.garvavia.cn.adapter;

import android.content.Context;

/**
 * ExApter 在本包里用的图片加载器名字，工作由 com.garvavia.cn.util.ImageLoader 完成
 */
public class ImageLoader extends com.garvavia.cn.util.ImageLoader {

	public ImageLoader(Context context) {
		super(context);
	}
}
