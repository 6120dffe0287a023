package com.garlario.parent.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.garlario.parent.utils.ImageCaptureHolder;

/**
 * Asks where a new picture comes from. The camera writes it into the holder's file (request code
 * 2); the gallery returns its Uri as the result's data (request code 5). The activity's
 * onActivityResult takes it from there.
 */
public class UploadImageDialog implements DialogInterface.OnClickListener {

	public static final int REQUEST_CAMERA = 2;
	public static final int REQUEST_GALLERY = 5;
	/** The FileProvider (AndroidManifest) that lends the camera the holder's file and the installer the update. */
	public static final String FILE_AUTHORITY = "com.garlario.parent.fileprovider";

	private final Activity mActivity;
	private final ImageCaptureHolder mHolder;

	public UploadImageDialog(Activity activity, ImageCaptureHolder holder) {
		mActivity = activity;
		mHolder = holder;
	}

	public void show() {
		new AlertDialog.Builder(mActivity)
				.setTitle("上传照片")
				.setItems(new String[]{"拍照", "从相册选择"}, this)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(mActivity, FILE_AUTHORITY, mHolder.getCapturedImageFile()));
			camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			mActivity.startActivityForResult(camera, REQUEST_CAMERA);
		} else {
			mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
		}
	}
}
