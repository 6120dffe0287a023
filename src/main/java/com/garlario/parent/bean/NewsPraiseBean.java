/*
 * Holds one praise record for a news item and defines the constants and helper for its SQLite
 * table. Nested NewsPraise supplies table, column, MIME type and URI constants,
 * NewsPraise_PROJECTION orders the columns for queries, and NewsPraiseDbHelper creates the table
 * from the same names. Any version change rebuilds the table empty, and checkDatabase reports only
 * whether the file exists.
 */
package com.garlario.parent.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.io.Serializable;

public class NewsPraiseBean implements Serializable {
    /**
     * Fixed at 1 so serialized forms stay compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed fields stay null when unset rather than taking 0 or false.
     */
    private Integer Id;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        this.Id = id;
    }

    private Integer PraiseId;

    public Integer getPraiseId() {
        return PraiseId;
    }

    public void setPraiseId(Integer PraiseId) {
        this.PraiseId = PraiseId;
    }

    private Integer PraiseCount;

    public void setPraiseCount(Integer PraiseCount) {
        this.PraiseCount = PraiseCount;
    }

    public Integer getPraiseCount() {
        return PraiseCount;
    }

    private Integer ClickCount;

    public void setClickCount(Integer ClickCount) {
        this.ClickCount = ClickCount;
    }

    public Integer getClickCount() {
        return ClickCount;
    }

    private String PraiseName;

    public void setPraiseName(String PraiseName) {
        this.PraiseName = PraiseName;
    }

    public String getPraiseName() {
        return PraiseName;
    }

    /**
     * Null, true or false; the ismypraise column holding it is INTEGER since SQLite has no boolean
     * type.
     */
    private Boolean IsMyPraise;

    public void setIsMyPraise(Boolean IsMyPraise) {
        this.IsMyPraise = IsMyPraise;
    }

    public Boolean getIsMyPraise() {
        return IsMyPraise;
    }

    private String Date;

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getDate() {
        return Date;
    }

    private Integer LoggedID;

    public void setLoggedID(Integer LoggedID) {
        this.LoggedID = LoggedID;
    }

    public Integer getLoggedID() {
        return LoggedID;
    }

    /**
     * Nine entries whose position is the cursor column index: 0 _id, 1 id, 2 praiseid, 3
     * praisename, 8 loggedid; reordering changes every index a reader uses.
     */
    public static final String[] NewsPraise_PROJECTION = {
            /* 0 */NewsPraise._ID,
            /* 1 */NewsPraise.COLUMN_ID,
            /* 2 */NewsPraise.COLUMN_PRAISEID,
            NewsPraise.COLUMN_PRAISENAME,
            NewsPraise.COLUMN_PRAISECOUNT,
            NewsPraise.COLUMN_CLICKCOUNT,
            NewsPraise.COLUMN_ISMYPRAISE,
            NewsPraise.COLUMN_DATE,
            NewsPraise.COLUMN_LOGGEDID,

    };

    /*
     * 这个类定义了内容提供者使用的常量
     */
    public static final class NewsPraise implements BaseColumns {
        // 这个类不能被初始化
        private NewsPraise() {
        }

        /**
         * Table names in SQLite ignore case, so NewsPraise and newspraise refer to the same table.
         */
        public static final String TABLE_NAME = "NewsPraise";

        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.garlario.parent.provider.NewsPraise/NewsPraises");

        /*
         * 字段名称常量
         */
        public static final String COLUMN_ID = "id";

        public static final String COLUMN_PRAISEID = "praiseid";

        public static final String COLUMN_PRAISENAME = "praisename";

        public static final String COLUMN_PRAISECOUNT = "praisecount";

        public static final String COLUMN_CLICKCOUNT = "clickcount";// int

        public static final String COLUMN_ISMYPRAISE = "ismypraise";// int

        public static final String COLUMN_DATE = "date";// text

        public static final String COLUMN_LOGGEDID = "loggedid";// int

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of praises.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.parent.NewsPraise";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * praise.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.parent.NewsPraise";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "id DESC";
        /**
         * A marker string, not SQL; the neighbouring comment in NewsBean asks that the constant be
         * compared, not the literal.
         */
        public static final String SQL_UPDATE = "__sql_update__";
        /**
         * URI定义
         */
        private static final String SCHEME = "content://";
        /**
         * SCHEME + AUTHORITY + PATH_NewsPraiseS gives the same text as CONTENT_URI, so both must
         * change together.
         */
        private static final String PATH_NewsPraiseS = "/NewsPraises";
        private static final String PATH_NewsPraise_ID = "/NewsPraises/";
        /**
         * In .../NewsPraises/5, getPathSegments() is [NewsPraises, 5], so position 1 is the id.
         */
        public static final int NewsPraise_ID_PATH_POSITION = 1;
        public static final String AUTHORITY = "com.garlario.parent.provider.NewsPraise";
        /**
         * Trailing slash lets an id be appended directly.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
                + AUTHORITY + PATH_NewsPraise_ID);

    }

    public static class NewsPraiseDbHelper extends SQLiteOpenHelper {

        private static final String INT_TYPE = " INTEGER";
        private static final String TEXT_TYPE = " TEXT";
        private static final String COMMA_SEP = ",";
        /**
         * Columns follow the projection order after _id; id is not null unique, so a repeated id
         * fails on insert, and ismypraise's literal " INTEGER" equals INT_TYPE.
         */
        private static final String SQL_CREATE_NewsPraiseS =
                "CREATE TABLE " + NewsPraise.TABLE_NAME + " (" +
                        NewsPraise._ID + " INTEGER PRIMARY KEY," +
                        NewsPraise.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                        NewsPraise.COLUMN_PRAISEID + INT_TYPE + COMMA_SEP +
                        NewsPraise.COLUMN_PRAISENAME + TEXT_TYPE + COMMA_SEP +
                        NewsPraise.COLUMN_PRAISECOUNT + INT_TYPE + COMMA_SEP +
                        NewsPraise.COLUMN_CLICKCOUNT + INT_TYPE + COMMA_SEP +
                        NewsPraise.COLUMN_ISMYPRAISE + " INTEGER" + COMMA_SEP +
                        NewsPraise.COLUMN_DATE + TEXT_TYPE + COMMA_SEP +
                        NewsPraise.COLUMN_LOGGEDID + INT_TYPE +
                        ")";

        private static final String SQL_DELETE_NewsPraiseS =
                "DROP TABLE IF EXISTS " + NewsPraise.TABLE_NAME;
        /**
         * Used only by checkDatabase.
         */
        private Context mContext;
        // If you change the database schema, you must increment the database
        // version.
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "NewsPraise.db";

        public NewsPraiseDbHelper(Context context) {
            // Nothing is opened until the first getReadableDatabase or getWritableDatabase call.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_NewsPraiseS);
        }

        /**
         * At version 1 this runs only once DATABASE_VERSION is raised; it then discards all rows.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Discard the data and start over
            db.execSQL(SQL_DELETE_NewsPraiseS);
            onCreate(db);
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
            // Replaces the throwing default downgrade with the same drop-and-recreate.
            onUpgrade(db, oldVersion, newVersion);
        }

        public Boolean checkDatabase() {
            // Tests file existence only, without opening the database.
            File database = mContext.getDatabasePath(DATABASE_NAME);
            if (!database.exists()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
