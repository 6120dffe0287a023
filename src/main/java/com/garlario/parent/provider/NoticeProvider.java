/*
 * Serves the cached notice table through TableProvider at path "notices", opened by
 * NoticeDbHelper; its default order string is built here from COLUMN_ID, not taken from a bean
 * constant.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.NoticeBean;

/**
 * The notice list's default order is the newest id first.
 */
public class NoticeProvider extends TableProvider {

	public NoticeProvider() {
		super(NoticeBean.Notice.AUTHORITY, "notices", NoticeBean.Notice.TABLE_NAME,
				NoticeBean.Notice.COLUMN_ID + " DESC");
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new NoticeBean.NoticeDbHelper(getContext());
	}
}
