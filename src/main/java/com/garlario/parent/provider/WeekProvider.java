/*
 * Serves the cached week table through TableProvider at path "weeks", with the bean's default sort
 * order and WeekDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.WeekBean;

public class WeekProvider extends TableProvider {

	public WeekProvider() {
		super(WeekBean.Week.AUTHORITY, "weeks", WeekBean.Week.TABLE_NAME,
				WeekBean.Week.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new WeekBean.WeekDbHelper(getContext());
	}
}
