/*
 * Only the extra name changes; Layout2's detail screen stays.
 */
package com.garvavia.cn.anqing;

/**
 * 爆料列表（extra "baoliao"），点击打开 ShowDetialActivityforNews
 */
public class Layout4 extends Layout2 {

	public Layout4() {
		extraName = "baoliao";
	}
}
