/*
 * Exposes the piclist as pic_url, so favourites code can read a whole picture list under the
 * column's name.
 */
package com.garvavia.view.db;

import com.garvavia.cn.bean.ContentBean;

import java.util.ArrayList;

/**
 * 收藏用的节目：即 ContentBean，pic_url 为节目的图片列表（与历史表一样取 piclist）。
 */
public class DetailBean extends ContentBean {
	private static final long serialVersionUID = 1L;

	public ArrayList<String> getPic_url() {
		return getPiclist();
	}
}
