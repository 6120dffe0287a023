/*
 * Serves the cached teacher praise table through TableProvider at path "teacherpraises", with the
 * bean's default sort order and TeacherPraiseDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.TeacherPraiseBean;

public class TeacherPraiseProvider extends TableProvider {

	public TeacherPraiseProvider() {
		super(TeacherPraiseBean.TeacherPraise.AUTHORITY, "teacherpraises", TeacherPraiseBean.TeacherPraise.TABLE_NAME,
				TeacherPraiseBean.TeacherPraise.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new TeacherPraiseBean.TeacherPraiseDbHelper(getContext());
	}
}
