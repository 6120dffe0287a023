/*
 * Maps article records between ArticleBean objects and database values through one shared, eagerly
 * created instance. convertFromBean builds the values for a write, putting a flag entry in before
 * the columns. convertFromCursor rebuilds a bean from the cursor's current row, looking each
 * column up by name. Both methods must keep to the same column names for a stored article to read
 * back whole.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.ArticleBean;

/**
 * @Title ArticleBeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现业务数据存储
 */
public class ArticleBeanConverter extends BaseBeanConverter<ArticleBean> {
	/**
	 * Created when the class loads; the private constructor keeps getInstance returning this one
	 * object.
	 */
	private static ArticleBeanConverter converter = new ArticleBeanConverter();

	private ArticleBeanConverter() {
	}

	public static ArticleBeanConverter getInstance() {
		return converter;
	}

	@Override
	public ContentValues convertFromBean(ArticleBean bean) {
		ContentValues value = new ContentValues();
		value.put("__sql_insert_or_replace__", true);
		value.put("id", bean.getId());
		value.put("kg_id", bean.getKindergartenId());
		value.put("type_id", bean.getTypeId());
		// The empty-string default is written into the caller's bean itself, so a null date time
		// on the passed bean reads as an empty string after this call.
		if (bean.getDateTime() == null)
			bean.setDateTime("");
		value.put("date_time", bean.getDateTime());
		value.put("title", bean.getTitle());
		value.put("author", bean.getAuthor());
		value.put("detail", bean.getDetail());
		value.put("category_id", bean.getCategoryId());
		value.put("published", bean.getPublished());
		value.put("picture", bean.getPicture());
		value.put("video", bean.getVideo());
		return value;
	}

	@Override
	public ArticleBean convertFromCursor(Cursor cursor) {
		ArticleBean bean = new ArticleBean();
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setKindergartenId(cursor.getInt(cursor.getColumnIndex("kg_id")));
		bean.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
		bean.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
		bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		bean.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		bean.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
		bean.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
		// Published defaults to true and is cleared only for a stored 0, so values such as 1 or 2
		// both give true.
		int p = cursor.getInt(cursor.getColumnIndex("published"));
		bean.setPublished(true);
		if (p == 0)
			bean.setPublished(false);
		bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
		bean.setVideo(cursor.getString(cursor.getColumnIndex("video")));
		return bean;
	}

}
