/*
 * Maps a week bean to and from one database row. Its start and end Date values are written as text
 * in the pattern yyyy-MM-dd HH:mm:ss and parsed back on read. Each call makes its own
 * SimpleDateFormat, so the shared singleton keeps no formatter between calls. The type field is
 * stored in the week_type column.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.WeekBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

///////////////////////////////////////////////////////////////////////////////////////////////
//
// 周类对应的Converter ,保持和数据库操作对象一致
//
///////////////////////////////////////////////////////////////////////////////////////////////
public class WeekBeanConverter extends BaseBeanConverter<WeekBean>
{
	private static WeekBeanConverter converter = new WeekBeanConverter();
	
	private WeekBeanConverter() 
	{
		super();
	}
	
	public static WeekBeanConverter getInstance() 
	{
		return converter;
	}
	
	@Override
	public ContentValues convertFromBean(WeekBean bean) 
	{
		ContentValues values = new ContentValues();
		values.put("__sql_insert_or_replace__", 		true);			
		values.put("id", 			 					bean.getId());
		// Formatting uses the device's default time zone, and seconds are the finest unit kept, so
		// milliseconds are dropped.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		values.put("start_date", 						sdf.format(bean.getStartDate()));
		values.put("end_date", 							sdf.format(bean.getEndDate()));		
		values.put("description", 						bean.getDescription());
		values.put("week_type", 						bean.getType());
		values.put("class_id", 							bean.getClassId());

		
		return values;
	}
	
	@Override
	public WeekBean convertFromCursor(Cursor cursor) 
	{
		WeekBean bean = new WeekBean();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
		
		// Both dates start as the current time and keep it if parsing throws; if start parses but
		// end does not, only end keeps the current time.
		Date startDate = new Date(System.currentTimeMillis());
		Date EndDate = new Date(System.currentTimeMillis());
		try {
			startDate = sdf.parse(cursor.getString(cursor.getColumnIndex("start_date")));
			EndDate = sdf.parse(cursor.getString(cursor.getColumnIndex("end_date")));
		} catch (ParseException e) {
		}
		bean.setStartDate(startDate);
		bean.setEndDate(EndDate);
		bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		bean.setType(cursor.getString(cursor.getColumnIndex("week_type")));
		
        return bean;
	}

}
