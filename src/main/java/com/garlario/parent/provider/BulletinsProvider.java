/*
 * Serves the cached bulletin table through TableProvider at path "bulletinss", with the bean's
 * default sort order and BulletinsDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.BulletinsBean;

public class BulletinsProvider extends TableProvider {

	public BulletinsProvider() {
		super(BulletinsBean.Bulletins.AUTHORITY, "bulletinss", BulletinsBean.Bulletins.TABLE_NAME,
				BulletinsBean.Bulletins.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new BulletinsBean.BulletinsDbHelper(getContext());
	}
}
