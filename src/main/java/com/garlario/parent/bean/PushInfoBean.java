/*
 * Holds one push message as a serializable bean and defines the PushInfo table that stores such
 * messages in PushInfo.db. It also maps the message's numeric Type to a menu path string. The
 * nested PushInfo class supplies the table and column names, content URIs and MIME types, and
 * SQL_CREATE_PushInfo and PushInfo_PROJECTION are built from them. PushInfoDbHelper creates or
 * rebuilds the table. getPath reads only the Type field.
 */
package com.garlario.parent.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.io.Serializable;

/**
 * 推送通知数据实体
 */
public class PushInfoBean implements Serializable {
    /**
     * Read and written through getId and setId, and stored in the ID column, which must be present
     * and unique.
     */
    private Integer ID;
    private String Title;
    private String Text;
    private Integer Type;
    private String Tags;
    private String Date;
    /**
     * A primitive int, so a new bean reads 0 until it is set. It is stored in the INTEGER Read
     * column.
     */
    private int Read;
    /**
     * A primitive int that defaults to 0, stored in the INTEGER LoggedID column.
     */
    private int LoggedID;

    private static final long serialVersionUID = 1L;

    public Integer getId() {
        return ID;
    }

    public void setId(Integer id) {
        ID = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }


    public int getRead() {
        return Read;
    }

    /**
     * Takes an Integer but stores into an int, so passing null throws NullPointerException on
     * unboxing.
     */
    public void setRead(Integer read) {
        Read = read;
    }

    public void setLoggedID(int loggedID) {
        LoggedID = loggedID;
    }

    public int getLoggedID() {
        return LoggedID;
    }

    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    /**
     * _ID becomes SQLite's rowid alias. ID is not null and unique, so a second insert with an
     * existing ID fails on that constraint.
     */
    private static final String SQL_CREATE_PushInfo =
            "CREATE TABLE " + PushInfo.TABLE_NAME + " (" +
                    PushInfo._ID + INT_TYPE + " PRIMARY KEY," +
                    PushInfo.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                    PushInfo.COLUMN_Title +TEXT_TYPE + COMMA_SEP +
                    PushInfo.COLUMN_Text +TEXT_TYPE + COMMA_SEP +
                    PushInfo.COLUMN_Type +INT_TYPE + COMMA_SEP +
                    PushInfo.COLUMN_Tags +TEXT_TYPE + COMMA_SEP +
                    PushInfo.COLUMN_Date +TEXT_TYPE + COMMA_SEP +
                    PushInfo.COLUMN_Read +INT_TYPE + COMMA_SEP +
                    PushInfo.COLUMN_LoggedID +INT_TYPE  +
                    ")";
    private static final String SQL_DELETE_PushInfo =
            "DROP TABLE IF EXISTS " + PushInfo.TABLE_NAME;

    /**
     * Cursor indexes follow this array, which matches the table order: Read is at index 7 and
     * LoggedID at index 8.
     */
    public static final String[] PushInfo_PROJECTION = new String[] {
            PushInfo._ID,
            PushInfo.COLUMN_ID,
            PushInfo.COLUMN_Title,
            PushInfo.COLUMN_Text,
            PushInfo.COLUMN_Type,
            PushInfo.COLUMN_Tags,
            PushInfo.COLUMN_Date,
            PushInfo.COLUMN_Read,
            PushInfo.COLUMN_LoggedID
    };

    public static final class PushInfo implements BaseColumns {

        public static final String TABLE_NAME = "PushInfo";

        public static final String AUTHORITY = "com.garlario.parent.provider.PushInfo";

        private static final String SCHEME = "content://";
        private static final String PATH_PushInfo = "/PushInfos";

        private static final String PATH_PushInfo_ID = "/PushInfos/";

        /**
         * For .../PushInfos/3 the path segments are PushInfos and 3, so index 1 gives the 3.
         */
        public static final int PushInfo_ID_PATH_POSITION = 1;

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.parent.PushInfo";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.parent.PushInfo";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_PushInfo);

        /**
         * The trailing slash lets an id be appended directly, giving .../PushInfos/3.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_PushInfo_ID);

        /**
         * A marker string, not an SQL statement.
         */
        public static final String SQL_INSERT_OR_REPLACE =
                "__sql_insert_or_replace__";

        /**
         * SQLite matches column names without regard to case, so the lowercase date here refers to
         * the Date column. Because that column is TEXT, the descending order is by string value.
         */
        public static final String DEFAULT_SORT_ORDER = "date DESC";

        public static final String COLUMN_ID = "ID";

        public static final String COLUMN_Title = "Title";
        public static final String COLUMN_Text = "Text";
        public static final String COLUMN_Type = "Type";
        public static final String COLUMN_Tags = "Tags";
        public static final String COLUMN_Date = "Date";
        public static final String COLUMN_Read = "Read";
        public static final String COLUMN_LoggedID = "LoggedID";

        /**
         * Private because the class only carries constants.
         */
        private PushInfo() {
        }
    }

    public static class PushInfoDbHelper extends SQLiteOpenHelper {
        /**
         * onCreate runs only for a new file, so a schema change needs this number raised. Raising
         * it drops every stored message through onUpgrade.
         */
        public static final int DATABASE_VERSION = 4;
        public static final String DATABASE_NAME = "PushInfo.db";
        /**
         * Kept only so checkDatabase can resolve the file path.
         */
        private Context mContext;

        public PushInfoDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_PushInfo);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and recreates the table empty; there is no migration of existing rows.
            db.execSQL(SQL_DELETE_PushInfo);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade would otherwise make SQLiteOpenHelper throw; here it takes the same
            // drop-and-recreate path.
            onUpgrade(db, oldVersion, newVersion);
        }

        public Boolean checkDatabase() {
            // Tests only whether the file exists, so it returns false until the helper has created
            // the database.
            File database = mContext.getDatabasePath(DATABASE_NAME);
            return database.exists();
        }
    }

    //确定跳转路径
    public String getPath(){
        //路径名称
        String path= "";
        // Switching on the boxed Type unboxes it, so a null Type throws NullPointerException. A
        // value with no case below, such as 0 or 14, leaves path empty.
        switch (Type){
            //星级推送
            case 2:
                path = "我的宝宝>明星闪耀";
                break;
            //家教智慧
            case 10:
                path = "我的宝藏>家教智慧";
                break;
            //教师寄语
            case 3:
                path =  "我的宝宝>教师寄语";
                break;
            //评论推送
            case 8:
                path =  "我的班级>我的班级>家园互动>家长留言" ;
                break;
            //用药单推送
            case 4:
                path =  "我的宝宝>健康档案" ;
                break;
            //内部交流
            case 13:
                path =  "我的幼儿园>内部交流" ;
                break;
            //家庭作业
            case 7:
                path =  "家园互动>亲子作业" ;
                break;
            //各类报名
            case 6:
                path =  "家园互动>各类报名" ;
                break;
            //调查问卷
            case 9:
                path =  "家园互动>调查问卷" ;
                break;
            //班级通知
            case 5:
                path =  "家园互动>班级通知" ;
                break;
            //新闻与通知
            case 1:
                path =  "我的幼儿园>新闻与通知" ;
                break;
            //亲子空间
            case 11:
                path =  "我的宝藏>亲子空间" ;
                break;
            //课程资源
            case 12:
                path =  "我的宝藏>课程资源" ;
                break;
        }
        // Returns the empty string, never null, when the type has no case above. For example, Type
        // 5 yields 家园互动>班级通知.
        return path;
    }

}
