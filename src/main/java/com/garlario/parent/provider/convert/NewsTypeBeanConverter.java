/*
 * Converts news type records between NewsTypeBean and database rows through one shared instance.
 * Each row holds an id, a type name in news_type and a category id in CategoryId.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.NewsTypeBean;

/**
 * @Title NewsTypeBeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现业务数据存储转换器
 */
public class NewsTypeBeanConverter extends BaseBeanConverter<NewsTypeBean> {
	/**
	 * Created when the class loads; the private constructor keeps getInstance returning this one
	 * object.
	 */
	private static NewsTypeBeanConverter converter = new NewsTypeBeanConverter();

	private NewsTypeBeanConverter() {

	}

	public static NewsTypeBeanConverter getInstance() {
		return converter;
	}

	@Override
	public ContentValues convertFromBean(NewsTypeBean bean) {
		ContentValues value = new ContentValues();
		value.put("__sql_insert_or_replace__", true);// 设置这个是为了表示replace，所以一定要加上
		value.put("id", bean.getId());
		value.put("news_type", bean.getType());
		// The mixed-case CategoryId name is spelled the same way on the read side, and the two
		// must stay in step.
		value.put("CategoryId", bean.getCategoryId());
		return value;
	}

	@Override
	public NewsTypeBean convertFromCursor(Cursor cursor) {
		NewsTypeBean bean = new NewsTypeBean();
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setCategoryId(cursor.getInt(cursor.getColumnIndex("CategoryId")));
		bean.setType(cursor.getString(cursor.getColumnIndex("news_type")));
		return bean;
	}

}
