/*
 * Maps a student bean to and from one database row, one column per field. convertFromBean copies
 * each getter into ContentValues, and convertFromCursor reads the same columns back by name into a
 * fresh bean. The name field is stored under student_name, so renaming a column means changing
 * both methods. The single instance created at class load is shared through getInstance and holds
 * no state.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.StudentBean;

///////////////////////////////////////////////////////////////////////////////////////////////
//
// 学生对应的Converter ,保持和数据库操作对象一致
//
///////////////////////////////////////////////////////////////////////////////////////////////
public class StudentBeanConverter extends BaseBeanConverter<StudentBean>
{
	private static StudentBeanConverter converter = new StudentBeanConverter();
	
	private StudentBeanConverter() 
	{
		super();
	}
	
	public static StudentBeanConverter getInstance() 
	{
		return converter;
	}
	
	@Override
	public ContentValues convertFromBean(StudentBean bean) 
	{
		ContentValues values = new ContentValues();
		// Marker entry alongside the columns; convertFromCursor does not read it back.
		values.put("__sql_insert_or_replace__", true);
		
		values.put("id",			bean.getId());
		values.put("student_name",	bean.getName());
		values.put("class_id",		bean.getClassId());
		values.put("sex",  			bean.getSex());
        values.put("birthdate",		bean.getBirthdate());
        values.put("picture",		bean.getPicture());
        values.put("class_name",	bean.getClassName());
        values.put("grade_id",		bean.getGradeId());
        values.put("kinder_id",		bean.getKinderId());

		return values;
	}
	
	@Override
	public StudentBean convertFromCursor(Cursor cursor) 
	{
		StudentBean bean = new StudentBean();
		
		// getColumnIndex returns -1 for a column the query did not select, and reading index -1
		// fails, so the query must include every column listed here.
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setName(cursor.getString(cursor.getColumnIndex("student_name")));
		bean.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
		bean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
		bean.setBirthdate(cursor.getString(cursor.getColumnIndex("birthdate")));
		bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
        bean.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
        bean.setGradeId(cursor.getInt(cursor.getColumnIndex("grade_id")));
        bean.setKinderId(cursor.getInt(cursor.getColumnIndex("kinder_id")));

        return bean;
	}

}
