/*
 * Serves the cached communication table through TableProvider at path "communications", with the
 * bean's default sort order and CommunicationDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.CommunicationBean;

public class CommunicationProvider extends TableProvider {

	public CommunicationProvider() {
		super(CommunicationBean.Communication.AUTHORITY, "communications", CommunicationBean.Communication.TABLE_NAME,
				CommunicationBean.Communication.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new CommunicationBean.CommunicationDbHelper(getContext());
	}
}
