/*
 * Helpers for picked pictures: getAbsoluteImagePath turns a picker Uri into a file path, and
 * decodeScaled reads that file at a reduced size so that large photos fit in memory.
 */
package com.garlario.parent.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

	/**
	 * The file path behind a picked picture: the path of a file Uri, or the MediaStore DATA column
	 * of a content Uri; "" when the Uri names no file.
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any scheme other than file, content included, is queried for the DATA column.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return "";
		}
		try {
			return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
		} finally {
			// Closing in finally covers both outcomes, a row found or none.
			cursor.close();
		}
	}

	/**
	 * Decodes the picture at path, halved as often as it stays at least width x height; null when
	 * the file is no picture.
	 */
	public static Bitmap decodeScaled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// For example, a 4000x3000 file asked for 1280x1280: 2000x1500 still covers the request,
		// so sample becomes 2; 1000x750 does not, so the decode is 2000x1500.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
