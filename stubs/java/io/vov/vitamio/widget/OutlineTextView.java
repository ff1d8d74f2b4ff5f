/*
 * Stand-in for the Vitamio player library's OutlineTextView (io.vov.vitamio.widget), which can't
 * be had here: a plain TextView, drawn without the outline.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.TextView;

public class OutlineTextView extends TextView {

	public OutlineTextView(Context context) {
		super(context);
	}
}
