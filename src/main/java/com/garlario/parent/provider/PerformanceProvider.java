/*
 * Serves the cached performance table through TableProvider at path "performances", with the
 * bean's default sort order and PerformanceDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.PerformanceBean;

public class PerformanceProvider extends TableProvider {

	public PerformanceProvider() {
		super(PerformanceBean.Performance.AUTHORITY, "performances", PerformanceBean.Performance.TABLE_NAME,
				PerformanceBean.Performance.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new PerformanceBean.PerformanceDbHelper(getContext());
	}
}
