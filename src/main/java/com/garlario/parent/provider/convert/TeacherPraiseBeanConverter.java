/*
 * Maps a teacher praise bean to and from one database row with six columns: id, created, child_id,
 * praise, praisedate and praise_teacherId. convertFromBean fills ContentValues by column name, and
 * convertFromCursor reads the same names from the cursor's current row into a new bean. One
 * eagerly created instance is shared through getInstance.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.TeacherPraiseBean;

///////////////////////////////////////////////////////////////////////////////////////////////
//
// 教师赞美类对应的Converter ,保持和数据库操作对象一致
//
///////////////////////////////////////////////////////////////////////////////////////////////
public class TeacherPraiseBeanConverter extends BaseBeanConverter<TeacherPraiseBean>
{
	private static TeacherPraiseBeanConverter converter = new TeacherPraiseBeanConverter();
	
	private TeacherPraiseBeanConverter() 
	{
		super();
	}
	
	public static TeacherPraiseBeanConverter getInstance() 
	{
		return converter;
	}
	
	@Override
	public ContentValues convertFromBean(TeacherPraiseBean bean) 
	{
		ContentValues values = new ContentValues();
		// Marker entry, not one of the six columns read back below.
		values.put("__sql_insert_or_replace__", true);			
		values.put("id",				 				bean.getId());
		// The bean's date is stored under created, a column name that differs from the field name.
		values.put("created",							bean.getDate());
		values.put("child_id",							bean.getChildId());
		values.put("praise", 							bean.getPraise());
		values.put("praisedate",						bean.getPraiseDate());
		values.put("praise_teacherId", 					bean.getPraiseTeacherId());
		return values;
	}
	
	@Override
	public TeacherPraiseBean convertFromCursor(Cursor cursor) 
	{
		TeacherPraiseBean bean = new TeacherPraiseBean();
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setDate(cursor.getString(cursor.getColumnIndex("created")));
		bean.setChildId(cursor.getInt(cursor.getColumnIndex("child_id")));
		bean.setPraise(cursor.getString(cursor.getColumnIndex("praise")));
		bean.setPraiseDate(cursor.getString(cursor.getColumnIndex("praisedate")));
		bean.setPraiseTeacherId(cursor.getInt(cursor.getColumnIndex("praise_teacherId")));

        return bean;
	}

}
