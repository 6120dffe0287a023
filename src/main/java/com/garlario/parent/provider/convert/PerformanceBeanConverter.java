/*
 * Maps a performance bean, with its in, out and praise fields for a child, to and from one
 * database row. Scalar fields get their own columns. The star list is flattened into one JSON text
 * column with Gson and parsed back into an ArrayList of StarBean on read. Column names must match
 * between the two methods, because the cursor side looks up each column by name. One eagerly
 * created instance is shared through getInstance.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.PerformanceBean;
import com.garlario.parent.bean.StarBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////////////////////
//
// 表现类对应的Converter ,保持和数据库操作对象一致
//
///////////////////////////////////////////////////////////////////////////////////////////////
public class PerformanceBeanConverter extends BaseBeanConverter<PerformanceBean>
{
	private static PerformanceBeanConverter converter = new PerformanceBeanConverter();
	
	private PerformanceBeanConverter() 
	{
		super();
	}
	
	public static PerformanceBeanConverter getInstance() 
	{
		return converter;
	}
	
	@Override
	public ContentValues convertFromBean(PerformanceBean bean) 
	{
		ContentValues values = new ContentValues();
		// Marker entry under a key that convertFromCursor does not read back.
		values.put("__sql_insert_or_replace__", true);			
		values.put("id",				 				bean.getId());
		values.put("created",							bean.getDate());
		values.put("child_id",							bean.getChildId());
		values.put("in_time", 							bean.getInTime());
		values.put("in_teacherId", 						bean.getInTeacherId());
		values.put("out_time", 							bean.getOutTime());
		values.put("out_teacherId", 					bean.getOutTeacherId());
		values.put("praise", 							bean.getPraise());
		values.put("praisedate",						bean.getPraiseDate());
		values.put("praise_teacherId", 					bean.getPraiseTeacherId());
		//starList
		Gson gson = new Gson();
		// Gson writes a null list as the text null, which reads back as a null list.
		values.put("starList", 							gson.toJson(bean.getStarList()));
		return values;
	}
	
	@Override
	public PerformanceBean convertFromCursor(Cursor cursor) 
	{
		PerformanceBean bean = new PerformanceBean();
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setDate(cursor.getString(cursor.getColumnIndex("created")));
		bean.setChildId(cursor.getInt(cursor.getColumnIndex("child_id")));
		bean.setInTime(cursor.getString(cursor.getColumnIndex("in_time")));
		bean.setInTeacherId(cursor.getInt(cursor.getColumnIndex("in_teacherId")));
		bean.setOutTime(cursor.getString(cursor.getColumnIndex("out_time")));
		bean.setOutTeacherId(cursor.getInt(cursor.getColumnIndex("out_teacherId")));
		bean.setPraise(cursor.getString(cursor.getColumnIndex("praise")));
		bean.setPraiseDate(cursor.getString(cursor.getColumnIndex("praisedate")));
		bean.setPraiseTeacherId(cursor.getInt(cursor.getColumnIndex("praise_teacherId")));
		//starList
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so Gson builds StarBean objects for each array
		// entry rather than generic maps.
		Type type = new TypeToken<ArrayList<StarBean>>(){}.getType();
		ArrayList<StarBean> starList = gson.fromJson(cursor.getString(cursor.getColumnIndex("starList")), type);
		bean.setStarList(starList);

        return bean;
	}

}
