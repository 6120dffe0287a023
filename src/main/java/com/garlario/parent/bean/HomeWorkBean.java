/*
 * Holds one homework record for serialization and defines the constants and helper that store such
 * records in SQLite. Nested HomeWork supplies the table name, column names, MIME types and URIs.
 * HOMEWORK_PROJECTION orders those columns for queries, and HomeWorkDbHelper builds the table from
 * the same constants. SQLiteOpenHelper calls onCreate on the first open of the file and onUpgrade
 * or onDowngrade when the stored version differs from DATABASE_VERSION; both of those empty the
 * table.
 */
package com.garlario.parent.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.io.Serializable;

public class HomeWorkBean implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Integer, like the other numeric fields, so an unset value stays null rather than 0.
     */
    private Integer Id;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        this.Id = id;
    }

    private Integer ClassId;

    public Integer getClassId() {
        return ClassId;
    }

    public void setClassId(Integer classId) {
        this.ClassId = classId;
    }

    private String Date;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    private String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    private Integer TeacherId;

    public Integer getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.TeacherId = teacherId;
    }

    private String Picture;

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        this.Picture = picture;
    }


    /**
     * Array position equals cursor column index when a query uses this list, so index 3 reads
     * hw_date and index 6 reads picture; reordering entries shifts every index a reader relies on.
     */
    public static final String[] HOMEWORK_PROJECTION = {
            /* 0 */HomeWork._ID,
            /* 1 */HomeWork.COLUMN_ID,
            /* 2 */HomeWork.COLUMN_CLASS_ID,
            /* 3 */HomeWork.COLUMN_HW_DATE,
            /* 4 */HomeWork.COLUMN_DESCRIPTION,
            /* 5 */HomeWork.COLUMN_TEACHER_ID,
            /* 6 */HomeWork.COLUMN_PICTURE,
    };

    /*
     * 这个类定义了内容提供者使用的常量
     */
    public static final class HomeWork implements BaseColumns {
        // 这个类不能被初始化
        private HomeWork() {
        }

        public static final String TABLE_NAME = "homeWork";

        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.garlario.parent.provider.homeWork/homeWorks");

        /*
         * 字段名称常量
         */
        public static final String COLUMN_ID = "id";

        public static final String COLUMN_CLASS_ID = "class_id";

        // 工作日期
        public static final String COLUMN_HW_DATE = "hw_date";

        // 工作内容描述
        public static final String COLUMN_DESCRIPTION = "descriptiom";

        // 老师的ID
        public static final String COLUMN_TEACHER_ID = "teacher_id";

        // 图片的地址
        public static final String COLUMN_PICTURE = "picture";

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of homeworks.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.parent.homeWork";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * homework.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.parent.homeWork";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "id desc";

        /**
         * A marker string rather than SQL or a column name.
         */
        public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
        /**
         * URI定义
         */
        private static final String SCHEME = "content://";
        /**
         * SCHEME + AUTHORITY + PATH_HOMEWORKS spells the same text as CONTENT_URI, so the literal
         * there and these parts must change together.
         */
        private static final String PATH_HOMEWORKS = "/homeWorks";
        private static final String PATH_HOMEWORK_ID = "/homeWorks/";
        public static final int HOMEWORK_ID_PATH_POSITION = 1;
        public static final String AUTHORITY = "com.garlario.parent.provider.homeWork";
        /**
         * Ends with a slash so an id can be appended directly, giving the single-item form read
         * through HOMEWORK_ID_PATH_POSITION.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
                + AUTHORITY + PATH_HOMEWORK_ID);
    }

    public static class HomeWorkDbHelper extends SQLiteOpenHelper {

        private static final String INT_TYPE = " INTEGER";
        private static final String TEXT_TYPE = " TEXT";
        private static final String COMMA_SEP = ",";
        /**
         * Yields CREATE TABLE homeWork (_id INTEGER PRIMARY KEY,id INTEGER not null
         * unique,class_id TEXT,...,picture TEXT); the type constants start with a space so names
         * and types don't run together. _id aliases the SQLite rowid, and a second row with the
         * same id breaks the unique constraint.
         */
        private static final String SQL_CREATE_HOMEWORKS =
                "CREATE TABLE " + HomeWork.TABLE_NAME + " (" +
                        HomeWork._ID + " INTEGER PRIMARY KEY," +
                        HomeWork.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                        HomeWork.COLUMN_CLASS_ID + TEXT_TYPE + COMMA_SEP +
                        HomeWork.COLUMN_HW_DATE + TEXT_TYPE + COMMA_SEP +
                        HomeWork.COLUMN_DESCRIPTION + TEXT_TYPE + COMMA_SEP +
                        HomeWork.COLUMN_TEACHER_ID + TEXT_TYPE + COMMA_SEP +
                        HomeWork.COLUMN_PICTURE + TEXT_TYPE +
                        ")";

        private static final String SQL_DELETE_HOMEWORKS =
                "DROP TABLE IF EXISTS " + HomeWork.TABLE_NAME;

        /**
         * Kept only so checkDatabase can resolve the database file path.
         */
        private Context mContext;
        // If you change the database schema, you must increment the database
        // version.
        public static final int DATABASE_VERSION = 4;
        public static final String DATABASE_NAME = "homeWork.db";

        public HomeWorkDbHelper(Context context) {
            // A null cursor factory selects the default cursor; the file is not opened here but on
            // the first getReadableDatabase or getWritableDatabase call.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_HOMEWORKS);
        }

        /**
         * No migration: any version rise empties the table, so stored homework must be fetched
         * again.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Discard the data and start over
            db.execSQL(SQL_DELETE_HOMEWORKS);
            onCreate(db);
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
            // Overrides the SQLiteOpenHelper default, which throws on a downgrade, so a lower
            // DATABASE_VERSION also rebuilds the table empty.
            onUpgrade(db, oldVersion, newVersion);
        }

        public Boolean checkDatabase() {
            // getDatabasePath only computes the location, so the result is false until the
            // database file has been created.
            File database = mContext.getDatabasePath(DATABASE_NAME);
            if (!database.exists()) {
                return false;
            } else {
                return true;
            }
        }
    }

}
