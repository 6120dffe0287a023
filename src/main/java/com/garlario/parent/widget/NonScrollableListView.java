/*
 * Overrides only measurement, so that each pass asks the ListView for its full content height.
 */
package com.garlario.parent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that measures to the full height of its rows, so that it can sit inside a ScrollView.
 */
public class NonScrollableListView extends ListView {

	public NonScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size a MeasureSpec can hold beside its two mode bits; with
		// AT_MOST the list measures every row and stops at their sum.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
