/*
 * Serves the cached survey table through TableProvider at path "surveys", with the bean's default
 * sort order and SurveyDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.SurveyBean;

public class SurveyProvider extends TableProvider {

	public SurveyProvider() {
		super(SurveyBean.Survey.AUTHORITY, "surveys", SurveyBean.Survey.TABLE_NAME,
				SurveyBean.Survey.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new SurveyBean.SurveyDbHelper(getContext());
	}
}
