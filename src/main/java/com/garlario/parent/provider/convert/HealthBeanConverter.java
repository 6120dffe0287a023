/*
 * Converts health records between HealthBean and database rows through one shared instance: an id,
 * a child id and a health data value, each copied to and from a column of the same meaning.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.HealthBean;

public class HealthBeanConverter extends BaseBeanConverter<HealthBean> {
    /**
     * Created when the class loads; getInstance always returns it.
     */
    private static HealthBeanConverter converter = new HealthBeanConverter();

    private HealthBeanConverter() {

    }

    public static HealthBeanConverter getInstance() {
        return converter;
    }

    @Override
    public ContentValues convertFromBean(HealthBean bean) {
        ContentValues value = new ContentValues();
        value.put("__sql_insert_or_replace__", true);// 设置这个是为了表示replace，所以一定要加上
        value.put("id", bean.getId());
        value.put("child_id", bean.getChildId());
        value.put("health_data", bean.getHealthData());
        return value;
    }

    @Override
    public HealthBean convertFromCursor(Cursor cursor) {
        HealthBean bean = new HealthBean();
        // Reading needs id, child_id and health_data in the cursor's columns, since each is looked
        // up by name.
        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setChildId(cursor.getInt(cursor.getColumnIndex("child_id")));
        bean.setHealthData(cursor.getString(cursor.getColumnIndex("health_data")));
        return bean;
    }
}
