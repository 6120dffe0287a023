/*
 * Converts message records, which carry teacher, guardian and child ids, between CommunicationBean
 * and database rows through one shared instance. Writing fills a null teacher id and child id with
 * 0 and a null reply timestamp with an empty string, changing the passed bean. It also stores the
 * replied flag as 1 or 0. Reading maps the same column names back, so the child id lives in the
 * column named chid_id in both directions.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.CommunicationBean;

/**
 * @Title CommunicationBeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现业务数据存储
 */
public class CommunicationBeanConverter extends BaseBeanConverter<CommunicationBean> {
    /**
     * Created when the class loads; the private constructor keeps getInstance returning this one
     * object.
     */
    private static CommunicationBeanConverter converter = new CommunicationBeanConverter();
    private Integer TeacherId;//int
    private Integer GuardianId;//int
    private Integer ChildId;//int
    private String MessageTimestamp;//string
    private String ReplyTimestamp;//string
    private String Message;//string
    private Boolean TeacherReplied;//boolean

    private CommunicationBeanConverter() {

    }

    public static CommunicationBeanConverter getInstance() {
        return converter;
    }

    @Override
    public ContentValues convertFromBean(CommunicationBean bean) {
        ContentValues value = new ContentValues();
        value.put("__sql_insert_or_replace__", true);// 设置这个是为了表示replace，所以一定要加上
        value.put("id", bean.getId());
        value.put("guardian_id", bean.getGuardianId());
        value.put("message", bean.getMessage());
        value.put("message_time_stamp", bean.getMessageTimestamp());
        // Defaults are set on the bean before being stored, so after the call the caller's object
        // shows 0 where its teacher id was null.
        if (bean.getTeacherId() == null)
            bean.setTeacherId(0);
        value.put("teacher_id", bean.getTeacherId());
        if (bean.getReplyTimestamp() == null)
            bean.setReplyTimestamp("");
        value.put("reply_time_stamp", bean.getReplyTimestamp());
        // The child id defaults to 0 the same way and goes to the chid_id column, which
        // convertFromCursor reads back.
        if (bean.getChildId() == null)
            bean.setChildId(0);
        value.put("chid_id", bean.getChildId());
        // Null and false both store 0; only a true value stores 1.
        if (bean.getTeacherReplied() != null && bean.getTeacherReplied()) {
            value.put("teacher_replied", 1);
        } else {
            value.put("teacher_replied", 0);
        }
        return value;
    }

    @Override
    public CommunicationBean convertFromCursor(Cursor cursor) {
        CommunicationBean bean = new CommunicationBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setGuardianId(cursor.getInt(cursor.getColumnIndex("guardian_id")));
        bean.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        bean.setMessageTimestamp(cursor.getString(cursor
                .getColumnIndex("message_time_stamp")));
        bean.setTeacherId(cursor.getInt(cursor.getColumnIndex("teacher_id")));
        bean.setReplyTimestamp(cursor
                .getString(cursor.getColumnIndex("reply_time_stamp")));
        bean.setChildId(cursor.getInt(cursor.getColumnIndex("chid_id")));
        // Only exactly 1 decodes as replied, so a stored 2 reads back as false, unlike the
        // converters here that treat any nonzero as true.
        int p = cursor.getInt(cursor.getColumnIndex("teacher_replied"));
        if (p == 1) {
            bean.setTeacherReplied(true);
        } else {
            bean.setTeacherReplied(false);
        }
        return bean;
    }

}
