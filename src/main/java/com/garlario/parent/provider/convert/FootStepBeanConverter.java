/*
 * Converts footstep records between FootStepBean and database rows through one shared instance.
 * Both directions are plain field-to-column copies with no defaults or flag encoding, so null bean
 * values go into the values unchanged.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.bean.FootStepBean;

public class FootStepBeanConverter extends BaseBeanConverter<FootStepBean> {
    /**
     * Created when the class loads; the private constructor keeps getInstance returning this one
     * object.
     */
    private static FootStepBeanConverter converter = new FootStepBeanConverter();

    private FootStepBeanConverter() {

    }

    public static FootStepBeanConverter getInstance() {
        return converter;
    }

    @Override
    public ContentValues convertFromBean(FootStepBean bean) {
        ContentValues value = new ContentValues();
        // The flag must stay in every write this converter builds, as its note requires.
        value.put("__sql_insert_or_replace__", true);// 设置这个是为了表示replace，所以一定要加上
        value.put("id", bean.getId());
        value.put("child_id", bean.getChildId());
        value.put("footstep_typeid", bean.getFootstepTypeId());
        value.put("date_time", bean.getDateTime());
        value.put("picture_taker_type_id", bean.getPictureTakerTypeId());
        value.put("picture_taker_id", bean.getPictureTakerId());
        value.put("picture", bean.getPicture());
        value.put("description", bean.getDescription());
        return value;
    }

    @Override
    public FootStepBean convertFromCursor(Cursor cursor) {
        FootStepBean bean = new FootStepBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setChildId(cursor.getInt(cursor.getColumnIndex("child_id")));
        // Columns are found by name, so the read order here need not match the write order above.
        bean.setDateTime(cursor.getString(cursor
                .getColumnIndex("date_time")));
        bean.setFootstepTypeId(cursor.getInt(cursor.getColumnIndex("footstep_typeid")));
        bean.setPictureTakerTypeId(cursor.getInt(cursor.getColumnIndex("picture_taker_type_id")));
        bean.setPictureTakerId(cursor.getInt(cursor.getColumnIndex("picture_taker_id")));
        bean.setPicture(cursor.getString(cursor
                .getColumnIndex("picture")));
        bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        return bean;
    }
}
