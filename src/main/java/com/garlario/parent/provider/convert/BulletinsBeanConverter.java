/*
 * Converts bulletin records between BulletinsBean and database rows through one shared instance.
 * Writing fills a null picture and a null timestamp with empty strings on the bean itself, and
 * encodes two Boolean flags as 1 or 0. Reading decodes those flags back, counting any nonzero
 * value as true. The bean's class id is stored in the approved column and read back from it, so
 * both methods must keep that pairing.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.BulletinsBean;

/**
 * @Title BulletinsBeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现业务数据存储
 */
public class BulletinsBeanConverter extends BaseBeanConverter<BulletinsBean> {
    /**
     * Created when the class loads; getInstance always hands out this object.
     */
    private static BulletinsBeanConverter converter = new BulletinsBeanConverter();

    private BulletinsBeanConverter() {

    }

    public static BulletinsBeanConverter getInstance() {
        return converter;
    }

    @Override
    public ContentValues convertFromBean(BulletinsBean bean) {
        ContentValues value = new ContentValues();
        value.put("__sql_insert_or_replace__", true);// 设置这个是为了表示replace，所以一定要加上
        value.put("id", bean.getId());
        value.put("kg_id", bean.getKindergartenId());
        value.put("title", bean.getTitle());
        value.put("detail", bean.getDetail());
        value.put("approved", bean.getClassId());
        if (bean.getPicture() == null)
            bean.setPicture("");
        value.put("picture", bean.getPicture());
        if (bean.getTimeStamp() == null)
            bean.setTimeStamp("");
        value.put("created", bean.getTimeStamp());
        // A null published flag is written as 0, so it reads back as false, not null.
        if (bean.getPublished() != null && bean.getPublished()) {
            value.put("published", 1);
        } else {
            value.put("published", 0);
        }
        // Broadcast status is kept in the source_id column: true is 1, while false or null is 0.
        if (bean.getIsBroadcast() != null && bean.getIsBroadcast()) {
            value.put("source_id", 1);
        } else {
            value.put("source_id", 0);
        }
        return value;
    }

    @Override
    public BulletinsBean convertFromCursor(Cursor cursor) {
        BulletinsBean bean = new BulletinsBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setKindergartenId(cursor.getInt(cursor.getColumnIndex("kg_id")));
        bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        bean.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
        bean.setClassId(cursor.getInt(cursor.getColumnIndex("approved")));
        bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
        bean.setTimeStamp(cursor.getString(cursor.getColumnIndex("created")));
        int p = cursor.getInt(cursor.getColumnIndex("published"));
        bean.setPublished(true);
        if (p == 0)
            bean.setPublished(false);
        // Any nonzero source_id, for example 3, yields isBroadcast true; only 0 gives false.
        int b = cursor.getInt(cursor.getColumnIndex("source_id"));
        bean.setIsBroadcast(true);
        if (b == 0)
            bean.setIsBroadcast(false);
        return bean;
    }

}
