/*
 * Holds one notice as a serializable bean and defines how notices are kept in a local SQLite
 * table. The nested Notice class names the table, its columns, and the content URIs and MIME types
 * for the notice authority. SQL_CREATE_NOTICES and NOTICE_PROJECTION are built from those names,
 * and NoticeDbHelper runs the create and drop statements on notice.db. No code here maps a bean to
 * a row or back, so the bean fields and the column constants have to be kept in step by hand.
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
 * 通用通知实体
 */
public class NoticeBean implements Serializable{
    /**
     * Maps to the id column, which is unique and not null, and is separate from the local _ID row
     * key.
     */
    private Integer Id;
    private Integer KindergartenId;
    private String Title;
    private String Detail;
    private Integer SenderId;
    private String SendTime;
    /**
     * This is boxed, so it can be null. The is_broadcast column is INTEGER because SQLite has no
     * boolean type, so true and false have to be written as 1 and 0.
     */
    private Boolean IsBroadcast;

    private static final long serialVersionUID = 1L;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Integer getKindergartenId() {
        return KindergartenId;
    }

    public void setKindergartenId(Integer kindergartenId) {
        KindergartenId = kindergartenId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public Integer getSenderId() {
        return SenderId;
    }

    public void setSenderId(Integer senderId) {
        SenderId = senderId;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public Boolean getIsBroadcast() {
        return IsBroadcast;
    }

    public void setIsBroadcast(Boolean broadcast) {
        IsBroadcast = broadcast;
    }

    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    /**
     * SQLite makes an INTEGER PRIMARY KEY column an alias of the rowid and fills it in itself.
     * Because id is unique, a second insert with the same id fails on that constraint.
     */
    private static final String SQL_CREATE_NOTICES =
            "CREATE TABLE " + Notice.TABLE_NAME + " (" +
                    Notice._ID + INT_TYPE + " PRIMARY KEY," +
                    Notice.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                    Notice.COLUMN_KINDERGARTEN_ID + INT_TYPE + COMMA_SEP +
                    Notice.COLUMN_TITLE +TEXT_TYPE + COMMA_SEP +
                    Notice.COLUMN_DETAIL +TEXT_TYPE + COMMA_SEP +
                    Notice.COLUMN_SENDER_ID +INT_TYPE + COMMA_SEP +
                    Notice.COLUMN_SEND_TIME +TEXT_TYPE + COMMA_SEP +
                    Notice.COLUMN_IS_BROADCAST +INT_TYPE  +
                    ")";
    private static final String SQL_DELETE_NOTICES =
            "DROP TABLE IF EXISTS " + Notice.TABLE_NAME;

    /**
     * Cursor column indexes follow this array, not the table. Here sender_id is at index 4 and
     * detail at index 5, the reverse of their order in SQL_CREATE_NOTICES.
     */
    public static final String[] NOTICE_PROJECTION = new String[] {
            Notice._ID,
            Notice.COLUMN_ID,
            Notice.COLUMN_KINDERGARTEN_ID,
            Notice.COLUMN_TITLE,
            Notice.COLUMN_SENDER_ID,
            Notice.COLUMN_DETAIL,
            Notice.COLUMN_SEND_TIME,
            Notice.COLUMN_IS_BROADCAST
    };

    /**
     * BaseColumns supplies the _ID constant used as the table's row key.
     */
    public static final class Notice implements BaseColumns {

        public static final String TABLE_NAME = "notice";

        public static final String AUTHORITY = "com.garlario.parent.provider.notice";

        private static final String SCHEME = "content://";
        private static final String PATH_NOTICES = "/notices";

        private static final String PATH_NOTICE_ID = "/notices/";

        public static final int NOTICE_ID_PATH_POSITION = 1;

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.parent.notice";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.parent.notice";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_NOTICES);

        /**
         * Ends in a slash so that appending a number gives a single-item URI, for example
         * .../notices/5.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_NOTICE_ID);

        /**
         * A marker string, not an SQL statement.
         */
        public static final String SQL_INSERT_OR_REPLACE =
                "__sql_insert_or_replace__";

        /**
         * Used as an ORDER BY clause. Since send_time is TEXT, rows come back in string order of
         * the stored times.
         */
        public static final String DEFAULT_SORT_ORDER = "send_time ASC";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_KINDERGARTEN_ID = "kg_id";

        public static final String COLUMN_TITLE = "title";

        public static final String COLUMN_DETAIL = "detail";

        public static final String COLUMN_SENDER_ID = "sender_id";

        public static final String COLUMN_SEND_TIME = "send_time";

        public static final String COLUMN_IS_BROADCAST = "is_broadcast";

        /**
         * Private because the class only carries constants.
         */
        private Notice() {
        }
    }

    public static class NoticeDbHelper extends SQLiteOpenHelper {
        /**
         * onCreate runs only for a new file, so any change to SQL_CREATE_NOTICES needs this number
         * raised. Raising it drops every stored notice.
         */
        public static final int DATABASE_VERSION = 4;
        public static final String DATABASE_NAME = "notice.db";
        /**
         * Kept only so checkDatabase can resolve the database file path.
         */
        private Context mContext;

        public NoticeDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_NOTICES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the table and recreates it empty, so any version change loses every stored
            // notice; there is no column-by-column migration.
            db.execSQL(SQL_DELETE_NOTICES);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Without this override SQLiteOpenHelper throws on a lower version; here a downgrade
            // takes the same drop-and-recreate path.
            onUpgrade(db, oldVersion, newVersion);
        }

        public Boolean checkDatabase() {
            // Only tests whether the file exists in the app's database directory, without opening
            // it. It therefore reports false until the helper has first created the file.
            File database = mContext.getDatabasePath(DATABASE_NAME);
            return database.exists();
        }
    }
}
