/*
 * Single entry point that builds an UploadImageDialog around the calling activity and the holder
 * whose file receives a camera capture, then shows it.
 */
package com.garlario.parent.utils;

import android.app.Activity;

import com.garlario.parent.widget.dialog.UploadImageDialog;

public class DialogHelper {

	/**
	 * Offers the camera (result code 2, the picture in the holder's file) or the gallery (result
	 * code 5, the picture's Uri as the data) for a new picture.
	 */
	public static void showUploadImageDialog(Activity activity, ImageCaptureHolder holder) {
		new UploadImageDialog(activity, holder).show();
	}
}
