/*
 * Maps a push message bean to and from one database row whose column names are capitalised. On
 * write, the LoggedID column comes from the user currently logged in through AppContext, not from
 * the bean, so each stored message is tagged with whoever was signed in at save time. On read,
 * that column is copied back into the bean.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.AppContext;
import com.garlario.parent.bean.PushInfoBean;

///////////////////////////////////////////////////////////////////////////////////////////////
//
// PushInfo类对应的Converter ,保持和数据库操作对象一致
//
///////////////////////////////////////////////////////////////////////////////////////////////
public class PushInfoBeanConverter extends BaseBeanConverter<PushInfoBean>
{
	private static PushInfoBeanConverter converter = new PushInfoBeanConverter();
	
	private PushInfoBeanConverter() 
	{
		super();
	}
	
	public static PushInfoBeanConverter getInstance() 
	{
		return converter;
	}
	
	@Override
	public ContentValues convertFromBean(PushInfoBean bean) 
	{
		ContentValues values = new ContentValues();
		// Marker entry under a key that convertFromCursor does not read.
		values.put("__sql_insert_or_replace__", true);
		
		values.put("ID",				 	bean.getId());
		values.put("Title",					bean.getTitle());
		values.put("Text",					bean.getText());
		values.put("Tags", 					bean.getTags());
		values.put("Type", 					bean.getType());
		values.put("Date", 					bean.getDate());
		values.put("Read", 					bean.getRead());
		// The result of getLoggedUser() is dereferenced directly, so this call needs a logged-in
		// user to exist.
		values.put("LoggedID", 		  		AppContext.getInstance().getLoggedUser().getId());

		return values;
	}
	
	@Override
	public PushInfoBean convertFromCursor(Cursor cursor) 
	{
		PushInfoBean bean = new PushInfoBean();
		
		bean.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		bean.setType(cursor.getInt(cursor.getColumnIndex("Type")));
		bean.setText(cursor.getString(cursor.getColumnIndex("Text")));
		bean.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
		bean.setTags(cursor.getString(cursor.getColumnIndex("Tags")));
		bean.setDate(cursor.getString(cursor.getColumnIndex("Date")));
		
		// A NULL Read column skips the setter, leaving whatever default the new bean already
		// holds.
		if (!cursor.isNull(cursor.getColumnIndex("Read"))) {
			bean.setRead(cursor.getInt(cursor.getColumnIndex("Read")));
		}
		
		bean.setLoggedID(cursor.getInt(cursor.getColumnIndex("LoggedID")));

        return bean;
	}

}
