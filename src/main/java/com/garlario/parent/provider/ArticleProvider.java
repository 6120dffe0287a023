/*
 * Serves the cached article table through TableProvider at path "articles" under the article
 * authority, with the bean's default sort order and ArticleDbHelper opening the database.
 */
package com.garlario.parent.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.garlario.parent.bean.ArticleBean;

public class ArticleProvider extends TableProvider {

	public ArticleProvider() {
		super(ArticleBean.Article.AUTHORITY, "articles", ArticleBean.Article.TABLE_NAME,
				ArticleBean.Article.DEFAULT_SORT_ORDER);
	}

	@Override
	protected SQLiteOpenHelper createHelper() {
		return new ArticleBean.ArticleDbHelper(getContext());
	}
}
