package com.ixtalin;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Loads url through the Volley ImageLoader, falling back to fullUrl when url fails or when only
 * fullUrl is cached.
 */
class ImageDown implements ImageLoader.ImageListener, Runnable {
	private ImageDownListener listener;
	private boolean isurlrun = true;
	public ImageLoader.ImageContainer newContainer;
	// 标识进行加载动作
	private boolean isRun = false;
	public ImageLoader imageLoader;
	public String url, fullUrl;

	private boolean isrequest = false;

	private boolean isInLayoutPass;

	@Override
	public void run() {
	}

	public ImageDown(ImageDownListener listener, ImageLoader imageLoader,
			String url, String fullUrl, boolean isInLayoutPass) {
		this.imageLoader = imageLoader;
		this.url = url;
		this.fullUrl = fullUrl;
		this.isInLayoutPass = isInLayoutPass;
		this.listener = listener;
	}

	public void start() {
		isRun = true;
		isurlrun = true;
		// url is preferred unless it is uncached and fullUrl is cached, so an image already in the
		// cache shows at once.
		if (!imageLoader.isCached(url, 0, 0)) {
			if (imageLoader.isCached(fullUrl, 0, 0)) {
				isurlrun = false;
			}
		}
		newContainer = imageLoader.get(isurlrun ? url : fullUrl, this);
	}

	public void stop() {
		// newContainer exists only after start(), so cancelling is limited to a started load.
		if (isRun) {
			newContainer.cancelRequest();
		}
		isRun = false;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response,
			boolean isImmediate) {
		// A null bitmap means the load is still pending. OnRequesting fires at most once per
		// instance, because isrequest is never reset.
		if (response.getBitmap() == null) {
			if (!isrequest) {
				if (listener != null)
					listener.OnRequesting(this, isInLayoutPass);
				isrequest = true;
			}
		} else {
			if (listener != null)
				listener.OnResponse(this, isurlrun ? url : fullUrl,
						response.getBitmap(), isInLayoutPass);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The first error on url retries with fullUrl. An error on fullUrl is reported as final.
		if (isurlrun) {
			isurlrun = false;
			newContainer = imageLoader.get(fullUrl, this);
		} else {
			listener.OnError(this, error, isInLayoutPass);
		}
	}
}
