/*
 * Passes the screen width in pixels, read from the context's display metrics, as the width
 * argument of HomeGalleryAdapter's constructor.
 */
package com.garvavia.cn.adapter;

import android.content.Context;

import com.garvavia.cn.bean.ContentBean;

import java.util.List;

/**
 * 门户页幻灯片的适配器，与首页的 HomeGalleryAdapter 是同一个，宽度取屏幕宽度
 */
public class GrellyAdpater extends HomeGalleryAdapter {

	public GrellyAdpater(Context context, List<ContentBean> list) {
		super(context, list, context.getResources().getDisplayMetrics().widthPixels);
	}
}
