/*
 * Only the (Context, AttributeSet) constructor exists, so the view is built by inflating a layout,
 * not in code.
 */
package com.garlario.parent.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The network picture of a full-screen viewer page (layout fullscreen_image).
 */
public class CustomNetworkImageView extends NetworkImageView {

	public CustomNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
