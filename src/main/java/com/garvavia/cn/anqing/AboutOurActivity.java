/*
 * Shows the fixed about_our layout and nothing else; the activity keeps no state and handles no
 * input.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于我们
 */
public class AboutOurActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_our);
	}
}
