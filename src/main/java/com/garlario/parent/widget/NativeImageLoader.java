/*
 * loadNativeImage answers from the cache at once when it can. Otherwise it queues
 * ImageUtils.decodeScaled on a two-thread pool, caches a successful result and posts the callback
 * to the main looper. One shared instance holds the cache for the whole process.
 */
package com.garlario.parent.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.garlario.parent.utils.ImageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of local picture files: decoded off the UI thread at about the asked size and kept in
 * a memory cache keyed by path.
 */
public class NativeImageLoader {

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static final NativeImageLoader INSTANCE = new NativeImageLoader();

	/**
	 * The budget and sizeOf are both in bytes: with a 64 MB heap limit, up to 8 MB of thumbnails
	 * stay.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private final ExecutorService mPool = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static NativeImageLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the cached thumbnail, or null and decodes it; the callback then gets it (null for a
	 * file that is no picture) on the UI thread.
	 */
	public Bitmap loadNativeImage(final String path, final int width, final int height, final NativeImageCallBack callBack) {
		// Keyed by path alone, so later calls get the size that was decoded first for that path.
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			return cached;
		}
		// A path still being decoded is decoded again if it is asked for meanwhile.
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageUtils.decodeScaled(path, width, height);
				// Failures are not cached, so the next call for that path tries again.
				if (bitmap != null) {
					mCache.put(path, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(bitmap, path);
					}
				});
			}
		});
		return null;
	}
}
