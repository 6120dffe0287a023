/*
 * Converts praise data for news items, through one shared instance. Unlike the other converters
 * here, writes carry an update flag instead of the insert-or-replace flag, and they are tagged
 * with the logged-in student's id. Reading expects the columns praiseid and date, which the write
 * side does not fill, since it writes lastdate. The cursor must therefore come from a query that
 * supplies those columns.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.AppContext;
import com.garlario.parent.bean.NewsPraiseBean;

/**
 * @Title NewsPraiseBeanConverter.java
 * @Description 实现业务数据存储转换器
 */
public class NewsPraiseBeanConverter extends
		BaseBeanConverter<NewsPraiseBean> {
	/**
	 * Created when the class loads; getInstance always returns it.
	 */
	private static NewsPraiseBeanConverter converter = new NewsPraiseBeanConverter();

	private NewsPraiseBeanConverter() {

	}

	public static NewsPraiseBeanConverter getInstance() {

		return converter;
	}

	@Override
	public ContentValues convertFromBean(NewsPraiseBean bean) {
		ContentValues value = new ContentValues();
		value.put("__sql_update__", true);//设置更新表示
		value.put("id", bean.getId());
		value.put("praisename", bean.getPraiseName());
		value.put("praisecount", bean.getPraiseCount());
		value.put("clickcount", bean.getClickCount());
		// The praise flag is stored as 1 or 0; the read side treats any positive value as true.
		value.put("ismypraise", bean.getIsMyPraise() ? 1 : 0);

		value.put("lastdate", bean.getDate());
		// A logged-in student must exist when this runs, because its id is taken directly.
		value.put("loggedid", AppContext.getInstance().getLoggedStudent()
				.getId());
		return value;
	}

	@Override
	public NewsPraiseBean convertFromCursor(Cursor cursor) {
		NewsPraiseBean bean = new NewsPraiseBean();
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setPraiseId(cursor.getInt(cursor.getColumnIndex("praiseid")));
		bean.setPraiseName(cursor.getString(cursor.getColumnIndex("praisename")));
		bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praisecount")));
		bean.setClickCount(cursor.getInt(cursor.getColumnIndex("clickcount")));
		bean.setIsMyPraise(cursor.getInt(cursor.getColumnIndex("ismypraise"))>0?true:false);
		bean.setDate(cursor.getString(cursor.getColumnIndex("date")));
		bean.setLoggedID(cursor.getInt(cursor.getColumnIndex("loggedid")));
		return bean;
	}
}
