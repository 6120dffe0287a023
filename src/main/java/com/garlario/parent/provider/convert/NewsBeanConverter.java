/*
 * Converts news records between NewsBean and database rows through one shared instance. Writing
 * fills a null timestamp with an empty string and stores the praise and click fields. It also tags
 * each row with the id of the student currently logged in through AppContext. Reading rebuilds the
 * bean, decoding approved, published and ismypraise so that any nonzero value means true, and
 * copies the logged id back.
 */
package com.garlario.parent.provider.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlario.parent.AppContext;
import com.garlario.parent.bean.NewsBean;

/**
 * @Title NewsBeanConverter.java
 * @Package com.garlario.parent.provider.convert
 * @Description 实现业务数据存储转换器
 */
public class NewsBeanConverter extends BaseBeanConverter<NewsBean> {
    /**
     * Created when the class loads; the private constructor keeps getInstance returning this one
     * object.
     */
    private static NewsBeanConverter converter = new NewsBeanConverter();

    private NewsBeanConverter() {

    }

    public static NewsBeanConverter getInstance() {

        return converter;
    }

    @Override
    public ContentValues convertFromBean(NewsBean bean) {
        ContentValues value = new ContentValues();
        value.put("__sql_insert_or_replace__", true);// 设置这个是为了表示replace，所以一定要加上
        value.put("id", bean.getId());
        value.put("kg_id", bean.getKindergartenId());
        // The empty-string default is written into the caller's bean, not only into the values.
        if (bean.getTimeStamp() == null)
            bean.setTimeStamp("");
        value.put("created", bean.getTimeStamp());
        value.put("title", bean.getTitle());
        value.put("detail", bean.getDetail());
        // Approved and published go in as the bean returns them; the read side turns any nonzero
        // stored value into true.
        value.put("approved", bean.getApproved());
        value.put("published", bean.getPublished());
        value.put("source_id", bean.getSourceId());
        value.put("source_name", bean.getSourceName());
        value.put("picture", bean.getPicture());

        value.put("praisename", bean.getPraiseName());
        value.put("praisecount", bean.getPraiseCount());
        value.put("clickcount", bean.getClickCount());
        // The praise flag is stored as 1 or 0 and read back with a greater-than-zero test.
        value.put("ismypraise", bean.getIsMyPraise() ? 1 : 0);
        value.put("lastdate", bean.getLastDate());
        // A logged-in student must exist at call time, because the result of getLoggedStudent is
        // used directly to get the id.
        value.put("loggedid", AppContext.getInstance().getLoggedStudent().getId());
        return value;
    }

    @Override
    public NewsBean convertFromCursor(Cursor cursor) {
        NewsBean bean = new NewsBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bean.setKindergartenId(cursor.getInt(cursor.getColumnIndex("kg_id")));
        bean.setTimeStamp(cursor.getString(cursor.getColumnIndex("created")));
        bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        bean.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
        // Approved and published both start as true and are cleared only for a stored 0, so 1 or 5
        // each give true.
        int a = cursor.getInt(cursor.getColumnIndex("approved"));
        bean.setApproved(true);
        if (a == 0)
            bean.setApproved(false);
        int p = cursor.getInt(cursor.getColumnIndex("published"));
        bean.setPublished(true);
        if (p == 0)
            bean.setPublished(false);
        bean.setSourceId(cursor.getInt(cursor.getColumnIndex("source_id")));
        bean.setSourceName(cursor.getString(cursor.getColumnIndex("source_name")));
        bean.setPicture(cursor.getString(cursor.getColumnIndex("picture")));

        bean.setPraiseName(cursor.getString(cursor.getColumnIndex("praisename")));
        bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praisecount")));
        bean.setClickCount(cursor.getInt(cursor.getColumnIndex("clickcount")));
        bean.setIsMyPraise(cursor.getInt(cursor.getColumnIndex("ismypraise")) > 0 ? true : false);
        bean.setLastDate(cursor.getString(cursor.getColumnIndex("lastdate")));
        bean.setLoggedID(cursor.getInt(cursor.getColumnIndex("loggedid")));
        return bean;
    }
}
