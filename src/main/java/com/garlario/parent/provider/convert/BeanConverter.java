package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * @Title BeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现存储转换器基本接口
 * @param <T>
 */
public interface BeanConverter<T> {
    /**
     * @Description ContentValues:a set of pairs to insert into the database.
     */
    public ContentValues convertFromBean(T bean);

    /**
     * @Description ContentValues:a set of pairs to insert into the database.
     */
    public ContentValues[] convertFromBeans(T... beans);

    /**
     * @Description Cursor:a forward iterator into database query results
     */
    public T convertFromCursor(Cursor cursor);
}
