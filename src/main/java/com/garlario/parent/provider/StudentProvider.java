/*
 * Serves the cached student table through TableProvider at path "students", with the bean's
 * default sort order and StudentDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.StudentBean;

public class StudentProvider extends TableProvider {

	public StudentProvider() {
		super(StudentBean.Student.AUTHORITY, "students", StudentBean.Student.TABLE_NAME,
				StudentBean.Student.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new StudentBean.StudentDbHelper(getContext());
	}
}
