/*
 * Converts event records between EventBean and database rows using one eagerly created shared
 * instance. Writing copies the scalar fields as they are and encodes the published and sign-up
 * flags as 1 or 0. Reading gets each column back by name and turns each flag into a boolean, with
 * only 1 counting as true. The column names in both methods have to match for a round trip.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.EventBean;

/**
 * @Title EventBeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现业务数据存储转换器
 */
public class EventBeanConverter extends BaseBeanConverter<EventBean> {
    /**
     * Created when the class loads; the private constructor keeps getInstance returning this one
     * object.
     */
    private static EventBeanConverter converter = new EventBeanConverter();

    private EventBeanConverter() {

    }

    public static EventBeanConverter getInstance() {
        return converter;
    }

    @Override
    public ContentValues convertFromBean(EventBean bean) {
        ContentValues value = new ContentValues();
        value.put("__sql_insert_or_replace__", true);// 设置这个是为了表示replace，所以一定要加上
        value.put("id", bean.getId());
        value.put("kg_id", bean.getKindergartenId());
        value.put("title", bean.getTitle());
        value.put("signup_deadline", bean.getSignupDeadline());
        value.put("detail", bean.getDetail());
        value.put("max_guardians", bean.getMaxGuardians());
        value.put("time_stamp", bean.getTimestamp());
        value.put("picture", bean.getPicture());
        // Published is stored as 1 for true and 0 for false, the encoding convertFromCursor
        // expects.
        if (bean.getPublished()) {
            value.put("published", 1);
        } else {
            value.put("published", 0);
        }
        // sign_up uses the same 1 or 0 encoding as published.
        if (bean.getSignUp()) {
            value.put("sign_up", 1);
        } else {
            value.put("sign_up", 0);
        }
        return value;
    }

    @Override
    public EventBean convertFromCursor(Cursor cursor) {
        EventBean bean = new EventBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setKindergartenId(cursor.getInt(cursor.getColumnIndex("kg_id")));
        bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        bean.setSignupDeadline(cursor.getString(cursor
                .getColumnIndex("signup_deadline")));
        bean.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
        bean.setMaxGuardians(cursor.getInt(cursor.getColumnIndex("max_guardians")));
        bean.setTimestamp(cursor.getString(cursor.getColumnIndex("time_stamp")));
        bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
        // A stored 1 gives true; 0 or any other value, such as 2, gives false.
        int p = cursor.getInt(cursor.getColumnIndex("published"));
        if (p == 1) {
            bean.setPublished(true);
        } else {
            bean.setPublished(false);
        }
        // sign_up is decoded by the same rule: only 1 means signed up.
        int s = cursor.getInt(cursor.getColumnIndex("sign_up"));
        if (s == 1) {
            bean.setSignUp(true);
        } else {
            bean.setSignUp(false);
        }
        return bean;
    }
}
