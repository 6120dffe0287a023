/*
 * Serves the cached event table through TableProvider at path "events", with the bean's default
 * sort order and EventDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.EventBean;

public class EventProvider extends TableProvider {

	public EventProvider() {
		super(EventBean.Event.AUTHORITY, "events", EventBean.Event.TABLE_NAME,
				EventBean.Event.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new EventBean.EventDbHelper(getContext());
	}
}
