/*
 * Keeps one TabHost in a static field, so all instances read and write the same one.
 */
package com.android.tabg;

import android.widget.TabHost;

public class TabhostS {
	
	private static TabHost hosttab = null;

	public TabHost getHosttab() {
		return hosttab;
	}

	public void setHosttab(TabHost hosttab) {
		this.hosttab = hosttab;
	}

}
