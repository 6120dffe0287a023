/*
 * Maps a notice bean to and from one database row. convertFromBean builds ContentValues keyed by
 * column name, and convertFromCursor reads the same columns back from the cursor's current row
 * into a new bean. One eagerly created instance is shared through getInstance, and it keeps no
 * state between calls.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.NoticeBean;

///////////////////////////////////////////////////////////////////////////////////////////////
//
// 通知对应的Converter ,保持和数据库操作对象一致
//
///////////////////////////////////////////////////////////////////////////////////////////////
public class NoticeBeanConverter extends BaseBeanConverter<NoticeBean>
{
	private static NoticeBeanConverter converter = new NoticeBeanConverter();
	
	private NoticeBeanConverter() 
	{
		super();
	}
	
	public static NoticeBeanConverter getInstance() 
	{
		return converter;
	}
	
	@Override
	public ContentValues convertFromBean(NoticeBean bean) 
	{
		ContentValues values = new ContentValues();
		// Marker entry stored beside the columns, under a key that convertFromCursor never reads
		// back.
		values.put("__sql_insert_or_replace__", true);
		
		values.put("id",			bean.getId());
		values.put("kg_id",			bean.getKindergartenId());
		values.put("title",			bean.getTitle());
		values.put("sender_id",		bean.getSenderId());
        values.put("detail",		bean.getDetail());
        values.put("send_time",		bean.getSendTime());
        
        // The flag is stored as an integer: 1 for true and 0 for false.
        if (bean.getIsBroadcast() == true) 
        {
        	values.put("is_broadcast",	1);			
        }
        else
        {
        	values.put("is_broadcast",	0);			
        }
        
		return values;
	}
	
	@Override
	public NoticeBean convertFromCursor(Cursor cursor) 
	{
		NoticeBean bean = new NoticeBean();
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setKindergartenId(cursor.getInt(cursor.getColumnIndex("kg_id")));
		bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		bean.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
		bean.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
		bean.setSendTime(cursor.getString(cursor.getColumnIndex("send_time")));
		// Only the exact value 1 reads back as true; 0, or any other number such as 2, gives
		// false.
		if (cursor.getInt(cursor.getColumnIndex("is_broadcast")) == 1) {
			bean.setIsBroadcast(true);
		}
		else {
			bean.setIsBroadcast(false);
		}

		return bean;
	}
}
