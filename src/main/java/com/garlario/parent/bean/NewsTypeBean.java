/*
 * Holds one news category for serialization and defines the constants and helper for its SQLite
 * table. Nested NewsType supplies table, column, MIME type and URI constants, NEWSTYPE_PROJECTION
 * lists the columns for queries, and NewsTypeDbHelper creates the table from those names. Any
 * version change drops and recreates the table empty.
 */
package com.garlario.parent.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.io.Serializable;

/**
 * 新闻种类信息：news_type, (3个部分)
 * 1.	ID 唯一序号，
 * 2.	CategoryId
 * 3.	Type：种类名称
 */
public class NewsTypeBean implements Serializable {

    /**
     * Fixed at 1 so serialized forms stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so an unset value stays null.
     */
    private Integer CategoryId;

    public Integer getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.CategoryId = categoryId;
    }

    private String Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    private Integer Id;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        this.Id = id;
    }

    /**
     * Projection order differs from the field order: index 2 is news_type and index 3 is
     * CategoryId, matching the table's column order after _id.
     */
    public static final String[] NEWSTYPE_PROJECTION = {
            /* 0 */NewsType._ID, /* 1 */NewsType.COLUMN_ID, /* 2 */
            NewsType.COLUMN_TYPE,
            NewsType.COLUMN_CATEGORY_ID,

    };

    /*
     * 这个类定义了内容提供者使用的常量
     */
    public static final class NewsType implements BaseColumns {
        // 这个类不能被初始化
        private NewsType() {
        }

        public static final String TABLE_NAME = "newsType";

        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.garlario.parent.provider.newsType/newsTypes");

        /*
         * 字段名称常量
         */
        public static final String COLUMN_ID = "id";

        public static final String COLUMN_TYPE = "news_type";

        /**
         * SQLite column names ignore case, so this column cannot coexist with one named
         * categoryid.
         */
        public static final String COLUMN_CATEGORY_ID = "CategoryId";

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of news types.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.parent.newsType";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * news type.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.parent.newsType";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "id ASC";
        /**
         * A marker string rather than SQL or a column name.
         */
        public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
        /**
         * URI定义
         */
        private static final String SCHEME = "content://";
        /**
         * SCHEME + AUTHORITY + PATH_NEWSTYPES equals the CONTENT_URI text, so both must change
         * together.
         */
        private static final String PATH_NEWSTYPES = "/newsTypes";
        private static final String PATH_NEWSTYPE_ID = "/newsTypes/";
        /**
         * In .../newsTypes/3, getPathSegments() is [newsTypes, 3], so position 1 holds the id.
         */
        public static final int NEWSTYPE_ID_PATH_POSITION = 1;
        public static final String AUTHORITY = "com.garlario.parent.provider.newsType";
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
                + AUTHORITY + PATH_NEWSTYPE_ID);

    }

    public static class NewsTypeDbHelper extends SQLiteOpenHelper {

        private static final String INT_TYPE = " INTEGER";
        private static final String TEXT_TYPE = " TEXT";
        private static final String COMMA_SEP = ",";
        /**
         * Yields CREATE TABLE newsType (_id INTEGER PRIMARY KEY,id INTEGER not null
         * unique,news_type TEXT,CategoryId INTEGER); a repeated id fails on the unique constraint.
         */
        private static final String SQL_CREATE_NEWSTYPES =
                "CREATE TABLE " + NewsType.TABLE_NAME + " (" +
                        NewsType._ID + " INTEGER PRIMARY KEY," +
                        NewsType.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                        NewsType.COLUMN_TYPE + TEXT_TYPE + COMMA_SEP +
                        NewsType.COLUMN_CATEGORY_ID + INT_TYPE +
                        ")";

        private static final String SQL_DELETE_NEWSTYPES =
                "DROP TABLE IF EXISTS " + NewsType.TABLE_NAME;

        /**
         * Used only by checkDatabase to locate the file.
         */
        private Context mContext;
        // If you change the database schema, you must increment the database
        // version.
        public static final int DATABASE_VERSION = 4;
        public static final String DATABASE_NAME = "newsType.db";

        public NewsTypeDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_NEWSTYPES);
        }

        /**
         * Any rise in DATABASE_VERSION discards all stored categories.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Discard the data and start over
            db.execSQL(SQL_DELETE_NEWSTYPES);
            onCreate(db);
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
            // Overrides the default, which throws on a downgrade, with the same rebuild.
            onUpgrade(db, oldVersion, newVersion);
        }

        public Boolean checkDatabase() {
            // Computes the path without opening the database, so it is false before the first
            // open.
            File database = mContext.getDatabasePath(DATABASE_NAME);
            if (!database.exists()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
