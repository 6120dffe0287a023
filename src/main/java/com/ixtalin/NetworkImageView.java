/*
 * setImageUrl stores the URLs and the loader, then tries to load; onLayout tries again once the
 * view has a size. loadImageIfNecessary keeps one ImageDown in mImageDown, stops it when the URLs
 * change and starts a new one. ImageDown reports back through the ImageDownListener methods, of
 * which only OnResponse acts.
 */
package com.ixtalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An ImageView that shows a network picture through an ImageDown: the small picture first, the
 * full one when the small one fails. Like Volley's NetworkImageView, the load starts once the view
 * has a size, and a bitmap that arrives inside a layout pass is set after it.
 */
public class NetworkImageView extends ImageView implements ImageDownListener {

	private String mUrl;
	private String mFullUrl;
	private ImageLoader mImageLoader;
	private ImageDown mImageDown;

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * url is the small picture and fullUrl the full one.
	 */
	public void setImageUrl(String url, String fullUrl, ImageLoader imageLoader) {
		// mUrl and mFullUrl must be non-null once a load runs, because they are compared with
		// equals.
		mUrl = url;
		mFullUrl = fullUrl;
		mImageLoader = imageLoader;
		loadImageIfNecessary(false);
	}

	private void loadImageIfNecessary(boolean isInLayoutPass) {
		// Both sides are 0 before the first layout; onLayout brings the call back.
		if (mImageLoader == null || (getWidth() == 0 && getHeight() == 0)) {
			return;
		}
		if (mImageDown != null) {
			// The same URLs as the running ImageDown restart nothing, so a layout pass does not
			// reload the picture.
			if (mUrl.equals(mImageDown.url) && mFullUrl.equals(mImageDown.fullUrl)) {
				return;
			}
			mImageDown.stop();
		}
		// Clears the old picture so it does not show while the new one loads.
		setImageBitmap(null);
		mImageDown = new ImageDown(this, mImageLoader, mUrl, mFullUrl, isInLayoutPass);
		mImageDown.start();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	@Override
	public void OnRequesting(ImageDown imageRequest, boolean isInLayoutPass) {
	}

	@Override
	public void OnResponse(final ImageDown imageRequest, String url, final Bitmap bitmap, boolean isInLayoutPass) {
		if (isInLayoutPass) {
			// Posting defers setImageBitmap until the current layout pass has ended.
			post(new Runnable() {
				@Override
				public void run() {
					show(imageRequest, bitmap);
				}
			});
		} else {
			show(imageRequest, bitmap);
		}
	}

	@Override
	public void OnError(ImageDown imageRequest, VolleyError error, boolean isInLayoutPass) {
	}

	// A recycled row may have moved on to another picture meanwhile.
	private void show(ImageDown imageRequest, Bitmap bitmap) {
		if (imageRequest == mImageDown) {
			setImageBitmap(bitmap);
		}
	}
}
