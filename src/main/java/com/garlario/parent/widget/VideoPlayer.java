/*
 * Adds a String entry point that parses the URL into a Uri for VideoView; playback control stays
 * with VideoView's own methods.
 */
package com.garlario.parent.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays a video from its URL with Android's own video view.
 */
public class VideoPlayer extends VideoView {

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoUri(String url) {
		setVideoURI(Uri.parse(url));
	}
}
