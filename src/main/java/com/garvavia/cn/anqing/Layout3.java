/*
 * Sets Layout2's extra name and detail screen before onCreate reads them.
 */
package com.garvavia.cn.anqing;

/**
 * 黄梅戏列表（extra "INEED3"），点击打开 ShowDetialActivity
 */
public class Layout3 extends Layout2 {

	public Layout3() {
		extraName = "INEED3";
		detailClass = ShowDetialActivity.class;
	}
}
