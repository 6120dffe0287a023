/*
 * start sends one request for the version record. Its onSuccess compares VersionCode with the
 * app's own through isNewer and either reports no update or hands Url to a Downloader. The
 * Downloader saves the package as update.apk in a cache directory. When HttpDownloadRequest calls
 * downloaded, it opens the installer and then reports to the listener.
 */
package com.garlario.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.garlario.parent.AppContext;
import com.garlario.parent.api.HttpDownloadRequest;
import com.garlario.parent.api.MapRequest;
import com.garlario.parent.api.VolleyResponseAdapter;
import com.garlario.parent.bean.MapBean;
import com.garlario.parent.widget.dialog.UploadImageDialog;

import java.io.File;

/**
 * The start-up update check: asks the backend for the newest version and, when it is newer than
 * this one, downloads the package and hands it to the system installer. The listener hears
 * exactly once, on the main thread, whether there was an update; offline or on an error it hears
 * that there was none.
 */
public class AutoDownUp {

	public interface OnChangeFinishListener {
		/**
		 * ishavechange is true only after a download; isbreak is true when that download produced
		 * an empty file.
		 */
		void OnChangeFinish(boolean ishavechange, boolean isbreak);
	}

	public static void start(Activity activity) {
		// The activity must implement OnChangeFinishListener; any other activity makes this cast
		// throw before a request is sent.
		final OnChangeFinishListener listener = (OnChangeFinishListener) activity;
		MapRequest request = new MapRequest("api/AppVersion/android", new VolleyResponseAdapter<MapBean>(activity) {
			@Override
			public void onSuccess(MapBean bean) {
				if (isNewer(bean.get("VersionCode"), AppContext.getInstance().getVersionCode())) {
					new Downloader(listener).download(bean.get("Url"));
				} else {
					listener.OnChangeFinish(false, false);
				}
			}

			@Override
			public void onFailure(String error) {
				listener.OnChangeFinish(false, false);
			}
		});
		AppContext.getInstance().addToRequestQueue(request);
	}

	/**
	 * Compares whole numbers after trimming: remote "12" against local "11" gives true, and "11"
	 * against "11" gives false. A null or non-numeric side throws, which is caught as false, so a
	 * bad record never starts a download.
	 */
	static boolean isNewer(String remote, String local) {
		try {
			return Integer.parseInt(remote.trim()) > Integer.parseInt(local.trim());
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * The context that HttpDownloadRequest reports to.
	 */
	private static class Downloader extends ContextWrapper implements HttpDownloadRequest.DownloadListener {
		private final OnChangeFinishListener mListener;

		Downloader(OnChangeFinishListener listener) {
			// Built on the application context, so the startActivity in downloaded needs
			// FLAG_ACTIVITY_NEW_TASK.
			super(AppContext.getInstance());
			mListener = listener;
		}

		void download(String url) {
			Context ctx = getBaseContext();
			// getExternalCacheDir returns null when external storage is unavailable; the internal
			// cache is used then.
			File dir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
			new HttpDownloadRequest(this, url, new File(dir, "update.apk"), false).execute();
		}

		@Override
		public void downloading(Integer ratio) {
		}

		@Override
		public void downloaded(File file) {
			// An empty file is not offered to the installer; it is reported as isbreak instead.
			if (file.length() > 0) {
				startActivity(new Intent(Intent.ACTION_VIEW)
						.setDataAndType(FileProvider.getUriForFile(this, UploadImageDialog.FILE_AUTHORITY, file),
								"application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			mListener.OnChangeFinish(true, file.length() == 0);
		}
	}
}
