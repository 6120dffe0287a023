/*
 * Serves the cached footstep table through TableProvider at path "footSteps", with the bean's
 * default sort order and FootStepDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.FootStepBean;

public class FootStepProvider extends TableProvider {

	public FootStepProvider() {
		super(FootStepBean.FootStep.AUTHORITY, "footSteps", FootStepBean.FootStep.TABLE_NAME,
				FootStepBean.FootStep.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new FootStepBean.FootStepDbHelper(getContext());
	}
}
