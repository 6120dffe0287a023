/*
 * execute takes (name, path) pairs. doInBackground decodes each one through
 * ImageUtils.decodeScaled, writes a JPEG named after the original into cache/compressed, and
 * collects the new pairs in input order until mMaxCount files are written. onPostExecute then
 * hands the list to the listener set beforehand.
 */
package com.garlario.parent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Scales each picked picture (name = file name, value = path) down towards MAX_SIDE and saves it
 * again as a JPEG in the app's cache, off the UI thread. The listener gets the (name, path) pairs
 * of the new files on the UI thread; a file that is no picture is left out.
 */
public class ImagesCompressionWorkerTask extends AsyncTask<NameValuePair, Void, List<NameValuePair>> {

	/**
	 * decodeScaled only halves, so when the source is at least this large on both sides the result
	 * keeps at least MAX_SIDE on each: a 4000x3000 photo becomes 2000x1500.
	 */
	private static final int MAX_SIDE = 1280;
	/**
	 * JPEG quality on the 0-100 scale.
	 */
	private static final int QUALITY = 80;

	public interface OnTaskFinishedListener {
		void onTaskFinished(List<NameValuePair> compressedImageFileList);
	}

	private final File mDir;
	private final int mMaxCount;
	/**
	 * May stay null; onPostExecute then drops the result.
	 */
	private OnTaskFinishedListener mListener;

	/**
	 * At most maxCount pictures are compressed.
	 */
	public ImagesCompressionWorkerTask(Context context, int maxCount) {
		// Only the path is set here; the directory is created in doInBackground.
		mDir = new File(context.getCacheDir(), "compressed");
		mMaxCount = maxCount;
	}

	public void setOnTaskFinishedListener(OnTaskFinishedListener listener) {
		mListener = listener;
	}

	@Override
	protected List<NameValuePair> doInBackground(NameValuePair... images) {
		List<NameValuePair> compressed = new ArrayList<NameValuePair>();
		mDir.mkdirs();
		for (NameValuePair image : images) {
			// Counts written files, not inputs, so skipped or failed pictures do not use up the
			// limit; a maxCount of 0 writes nothing.
			if (compressed.size() == mMaxCount) {
				break;
			}
			Bitmap bitmap = ImageUtils.decodeScaled(image.getValue(), MAX_SIDE, MAX_SIDE);
			if (bitmap == null) {
				continue;
			}
			// Strips the last extension: "IMG_1.png" becomes "IMG_1.jpg" and "a.b.jpeg" becomes
			// "a.b.jpg"; two inputs with the same base name write the same file.
			String name = image.getName().replaceFirst("\\.[^.]*$", "") + ".jpg";
			File file = new File(mDir, name);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
				compressed.add(new BasicNameValuePair(name, file.getAbsolutePath()));
			} catch (IOException e) {
				// A failed write leaves that picture out of the result.
				e.printStackTrace();
			} finally {
				// Recycled whether or not the write succeeded.
				bitmap.recycle();
			}
		}
		return compressed;
	}

	@Override
	protected void onPostExecute(List<NameValuePair> compressed) {
		if (mListener != null) {
			mListener.onTaskFinished(compressed);
		}
	}
}
