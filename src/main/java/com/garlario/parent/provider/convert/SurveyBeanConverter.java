/*
 * Maps a survey bean to and from one database row. Plain fields get their own columns, and the
 * published flag is stored as 1 or 0. The question list is serialised to JSON text with Gson in
 * one column and rebuilt as an ArrayList of QuestionBean when read. The timestamp column is
 * spelled timeStamp, and both methods must use that same spelling. A single shared instance comes
 * from getInstance.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.QuestionBean;
import com.garlario.parent.bean.SurveyBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////////////////////
//
// 集体调查的Converter ,保持和数据库操作对象一致
//
///////////////////////////////////////////////////////////////////////////////////////////////
public class SurveyBeanConverter extends BaseBeanConverter<SurveyBean>
{
	private static SurveyBeanConverter converter = new SurveyBeanConverter();
	
	private SurveyBeanConverter() 
	{
		super();
	}
	
	public static SurveyBeanConverter getInstance() 
	{
		return converter;
	}
	
	@Override
	public ContentValues convertFromBean(SurveyBean bean) 
	{
		ContentValues values = new ContentValues();
		// Marker entry under a key that convertFromCursor never reads.
		values.put("__sql_insert_or_replace__", 				true);			
		values.put("id", 										bean.getId());
		values.put("kg_id", 									bean.getKindergartenId());
		values.put("title", 									bean.getTitle());
		values.put("detail", 									bean.getDetail());
		values.put("timeStamp", 								bean.getTimestamp());
		values.put("publish_datetime", 							bean.getPublishDatetime());
		values.put("expire_datetime",	 						bean.getExpireDatetime());
		if (bean.getPublished() == true) {
			values.put("published", 							1);			
		}
		else {
			values.put("published", 							0);			
		}
		
		Gson gson = new Gson();
		values.put("survey_questions", 							gson.toJson(bean.getSurveyQuestionList()));

		return values;
	}
	
	@Override
	public SurveyBean convertFromCursor(Cursor cursor) 
	{
		SurveyBean bean = new SurveyBean();
		
		bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		bean.setKindergartenId(cursor.getInt(cursor.getColumnIndex("kg_id")));
		bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		bean.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
		bean.setTimestamp(cursor.getString(cursor.getColumnIndex("timeStamp")));
		
		// Published defaults to true and is cleared only for 0, so any nonzero stored value, such
		// as 2, reads back as true.
		int published = cursor.getInt(cursor.getColumnIndex("published"));
		bean.setPublished(true);
		if (published == 0) {
			bean.setPublished(false);
		}
		
		bean.setPublishDatetime(cursor.getString(cursor.getColumnIndex("publish_datetime")));
		bean.setExpireDatetime(cursor.getString(cursor.getColumnIndex("expire_datetime")));
		
		//从json到list
		Gson gson = new Gson();
		// The TypeToken keeps the QuestionBean element type, so Gson builds typed question
		// objects; a stored JSON null yields a null list.
		Type type = new TypeToken<ArrayList<QuestionBean>>(){}.getType();
		ArrayList<QuestionBean> questionList = gson.fromJson(cursor.getString(cursor.getColumnIndex("survey_questions")), type);
		bean.setSurveyQuestionList(questionList);
		
		return bean;
	}

}
