/*
 * Volley's ImageLoader calls getBitmap before it requests an image and putBitmap after it decodes
 * one; both go straight to the LruCache under the key the loader passes.
 */
package com.ixtalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.garlario.parent.AppContext;

/**
 * Memory cache of decoded bitmaps, sized by bytes, behind the application's image loader; Volley
 * keeps the downloaded images in its disk cache.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache() {
		// One eighth of the maximum heap, counted in bytes through sizeOf.
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	/**
	 * The application's one image loader.
	 */
	public static ImageLoader getDiskCacheImageLoader(Context context) {
		// The application context must be an AppContext, or this cast throws.
		return ((AppContext) context.getApplicationContext()).getDiskCacheImageLoader();
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
