/*
 * One holder serves one capture: the file name is fixed when the holder is built, so the caller
 * must keep the same holder until the camera result comes back.
 */
package com.garlario.parent.utils;

import com.garlario.parent.AppContext;

import java.io.File;

/**
 * The file that the camera writes a new picture into: a fresh name in the app's cache for each
 * holder. It stays empty until a capture has written it.
 */
public class ImageCaptureHolder {

	private final File mCapturedImageFile = new File(AppContext.getInstance().getCacheDir(),
			"capture_" + System.currentTimeMillis() + ".jpg");

	public File getCapturedImageFile() {
		return mCapturedImageFile;
	}
}
