/*
 * The constructor keeps the application context, the target Uri and the rows; execute runs a
 * single bulkInsert on a background thread, and the inserted row count is the task's result.
 */
package com.garlario.parent.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Bulk-inserts rows into a content provider off the UI thread; the lists see them through their
 * loaders.
 */
public class DataBulkInsertTask extends AsyncTask<Void, Void, Integer> {

	private final Context mContext;
	private final Uri mUri;
	private final ContentValues[] mValues;

	public DataBulkInsertTask(Context context, Uri uri, ContentValues... values) {
		// Keeping the application context means the task holds no activity while it runs.
		mContext = context.getApplicationContext();
		mUri = uri;
		mValues = values;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return mContext.getContentResolver().bulkInsert(mUri, mValues);
	}
}
