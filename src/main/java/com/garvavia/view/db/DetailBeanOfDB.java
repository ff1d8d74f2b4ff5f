/*
 * Holds the single stored picture path alongside ContentBean's fields, filled from the pic_url
 * column of either table.
 */
package com.garvavia.view.db;

import com.garvavia.cn.bean.ContentBean;

/**
 * 从历史表、收藏表读出的节目：ContentBean 的各列，pic_url 为存下的一张图片地址。
 */
public class DetailBeanOfDB extends ContentBean {
	private static final long serialVersionUID = 1L;
	private String pic_url;

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
