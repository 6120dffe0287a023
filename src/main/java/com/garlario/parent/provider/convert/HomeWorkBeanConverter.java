/*
 * Converts homework records between HomeWorkBean and database rows through one shared instance.
 * The write side replaces a null date with an empty string on the passed bean. Both sides use the
 * column names hw_date and descriptiom, which must stay identical for a stored description to read
 * back.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.HomeWorkBean;

/**
 * @Title HomeWorkBeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现业务数据存储转换器
 */
public class HomeWorkBeanConverter extends BaseBeanConverter<HomeWorkBean> {
    /**
     * Created when the class loads; the private constructor keeps getInstance returning this one
     * object.
     */
    private static HomeWorkBeanConverter converter = new HomeWorkBeanConverter();

    private HomeWorkBeanConverter() {

    }

    public static HomeWorkBeanConverter getInstance() {
        return converter;
    }

    @Override
    public ContentValues convertFromBean(HomeWorkBean bean) {
        ContentValues value = new ContentValues();
        value.put("__sql_insert_or_replace__", true);// 设置这个是为了表示replace，所以一定要加上
        value.put("id", bean.getId());
        value.put("class_id", bean.getClassId());
        // The default is set on the caller's bean, so a null date there reads as an empty string
        // after the call.
        if (bean.getDate() == null)
            bean.setDate("");
        value.put("hw_date", bean.getDate());
        value.put("descriptiom", bean.getDescription());
        value.put("teacher_id", bean.getTeacherId());
        value.put("picture", bean.getPicture());
        return value;
    }

    @Override
    public HomeWorkBean convertFromCursor(Cursor cursor) {
        HomeWorkBean bean = new HomeWorkBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
        bean.setDate(cursor.getString(cursor.getColumnIndex("hw_date")));
        bean.setDescription(cursor.getString(cursor.getColumnIndex("descriptiom")));
        bean.setTeacherId(cursor.getInt(cursor.getColumnIndex("teacher_id")));
        bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
        return bean;
    }

}
