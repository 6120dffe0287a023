/*
 * Holds one news item for serialization and defines the constants and helper that store news in
 * its own SQLite file. Nested News supplies the table name, column names, MIME types, URIs and the
 * default sort order. NEWS_PROJECTION lists the same columns in the order NewsDbHelper creates
 * them. Any version change seen by the helper drops and recreates the table, so locally stored
 * news is discarded and must be reloaded.
 */
package com.garlario.parent.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.io.Serializable;

public class NewsBean implements Serializable {
    /**
     * Fixed at 1 so serialized forms stay compatible; changing it breaks reading older serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed types throughout let an unset value stay null instead of 0 or false.
     */
    private Integer Id;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        this.Id = id;
    }

    private Integer KindergartenId;

    public Integer getKindergartenId() {
        return KindergartenId;
    }

    public void setKindergartenId(Integer kindergartenId) {
        this.KindergartenId = kindergartenId;
    }

    private String TimeStamp;

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.TimeStamp = timeStamp;
    }

    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    private String Detail;

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        this.Detail = detail;
    }

    /**
     * The matching approved and published columns are INTEGER because SQLite has no boolean type.
     */
    private Boolean Approved;

    public Boolean getApproved() {
        return Approved;
    }

    public void setApproved(Boolean approved) {
        this.Approved = approved;
    }

    private Boolean Published;

    public Boolean getPublished() {
        return Published;
    }

    public void setPublished(Boolean published) {
        this.Published = published;
    }

    private Integer SourceId;

    public Integer getSourceId() {
        return SourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.SourceId = sourceId;
    }

    private String Picture;

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        this.Picture = picture;
    }

    private String SourceName;

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    private Integer PraiseCount;

    public void setPraiseCount(Integer PraiseCount) {
        this.PraiseCount = PraiseCount;
    }

    public Integer getPraiseCount() {
        return PraiseCount;
    }

    private Integer ClickCount;

    public Integer getClickCount() {
        return ClickCount;
    }

    public void setClickCount(Integer ClickCount) {
        this.ClickCount = ClickCount;
    }

    private String PraiseName;

    public void setPraiseName(String PraiseName) {
        this.PraiseName = PraiseName;
    }

    public String getPraiseName() {
        return PraiseName;
    }

    /**
     * Boxed Boolean, so three states are possible: true, false, or null when never set.
     */
    private Boolean IsMyPraise;

    public void setIsMyPraise(Boolean IsMyPraise) {
        this.IsMyPraise = IsMyPraise;
    }

    public Boolean getIsMyPraise() {
        return IsMyPraise;
    }

    private String LastDate;

    public void setLastDate(String LastDate) {
        this.LastDate = LastDate;
    }

    public String getLastDate() {
        return LastDate;
    }

    private Integer LoggedID;

    public void setLoggedID(Integer LoggedID) {
        this.LoggedID = LoggedID;
    }

    public Integer getLoggedID() {
        return LoggedID;
    }

    /**
     * Seventeen entries whose position is the cursor column index: 0 is _id, 7 published, 12
     * praisecount and 16 loggedid; inserting or moving an entry shifts every later index.
     */
    public static final String[] NEWS_PROJECTION = {
            /* 0 */News._ID,
            /* 1 */News.COLUMN_ID,
            /* 2 */News.COLUMN_KINDERGARTENID,
            /* 3 */News.COLUMN_TIMESTAMP,
            /* 4 */News.COLUMN_TITLE,
            /* 5 */News.COLUMN_DETAIL,
            /* 6 */News.COLUMN_APPROVED,
            News.COLUMN_PUBLISHED,
            News.COLUMN_SOURCEID,
            News.COLUMN_SOURCENAME,
            News.COLUMN_PICTURE,
            News.COLUMN_PRAISENAME,
            News.COLUMN_PRAISECOUNT,
            News.COLUMN_CLICKCOUNT,
            News.COLUMN_ISMYPRAISE,
            News.COLUMN_LASTDATE,
            News.COLUMN_LOGGEDID,

    };

    /*
     * 这个类定义了内容提供者使用的常量
     */
    public static final class News implements BaseColumns {
        // 这个类不能被初始化
        private News() {
        }

        public static final String TABLE_NAME = "news";

        /**
         * The content URI for this table.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.garlario.parent.provider.news/newss");

        /*
         * 字段名称常量
         */
        public static final String COLUMN_ID = "id";

        /**
         * Declared INTEGER in the table, matching the Integer field.
         */
        public static final String COLUMN_KINDERGARTENID = "kg_id";

        /**
         * DEFAULT_SORT_ORDER names created as a literal, so renaming this column also means
         * editing that string. The column is TEXT, so sorting is by string and follows time only
         * if stored timestamps sort that way.
         */
        public static final String COLUMN_TIMESTAMP = "created";

        public static final String COLUMN_TITLE = "title";// text

        public static final String COLUMN_DETAIL = "detail";// text

        public static final String COLUMN_APPROVED = "approved";// boolean

        public static final String COLUMN_PUBLISHED = "published";// boolean

        public static final String COLUMN_SOURCEID = "source_id";// int

        public static final String COLUMN_SOURCENAME = "source_name";// text

        public static final String COLUMN_PICTURE = "picture";// text

        public static final String COLUMN_PRAISENAME = "praisename";// text

        public static final String COLUMN_PRAISECOUNT = "praisecount";// int

        public static final String COLUMN_CLICKCOUNT = "clickcount";// int

        public static final String COLUMN_ISMYPRAISE = "ismypraise";// int

        public static final String COLUMN_LASTDATE = "lastdate";// text

        public static final String COLUMN_LOGGEDID = "loggedid";// int

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of news.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.parent.news";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * news item.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.parent.news";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "created DESC,id";
        /**
         * A marker string rather than SQL or a column name.
         */
        public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
        /**
         * Compare against the constant, not the literal.
         */
        public static final String SQL_UPDATE = "__sql_update__";
        /**
         * URI定义
         */
        private static final String SCHEME = "content://";
        /**
         * SCHEME + AUTHORITY + PATH_NEWSS gives the same text as CONTENT_URI, so both must change
         * together.
         */
        private static final String PATH_NEWSS = "/newss";
        private static final String PATH_NEWS_ID = "/newss/";
        public static final int NEWS_ID_PATH_POSITION = 1;
        public static final String AUTHORITY = "com.garlario.parent.provider.news";
        /**
         * Trailing slash lets an id be appended directly to form a single-item URI.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
                + AUTHORITY + PATH_NEWS_ID);

    }

    public static class NewsDbHelper extends SQLiteOpenHelper {

        private static final String INT_TYPE = " INTEGER";
        private static final String TEXT_TYPE = " TEXT";
        private static final String COMMA_SEP = ",";
        /**
         * Column order here matches NEWS_PROJECTION after _id; ismypraise uses the literal "
         * INTEGER", which is the same text as INT_TYPE. id is not null unique, so inserting a
         * repeated id fails on the constraint.
         */
        private static final String SQL_CREATE_NEWSS =
                "CREATE TABLE " + News.TABLE_NAME + " (" +
                        News._ID + " INTEGER PRIMARY KEY," +
                        News.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                        News.COLUMN_KINDERGARTENID + INT_TYPE + COMMA_SEP +
                        News.COLUMN_TIMESTAMP + TEXT_TYPE + COMMA_SEP +
                        News.COLUMN_TITLE + TEXT_TYPE + COMMA_SEP +
                        News.COLUMN_DETAIL + TEXT_TYPE + COMMA_SEP +
                        News.COLUMN_APPROVED + INT_TYPE + COMMA_SEP +
                        News.COLUMN_PUBLISHED + INT_TYPE + COMMA_SEP +
                        News.COLUMN_SOURCEID + INT_TYPE + COMMA_SEP +
                        News.COLUMN_SOURCENAME + TEXT_TYPE + COMMA_SEP +
                        News.COLUMN_PICTURE + TEXT_TYPE + COMMA_SEP +
                        News.COLUMN_PRAISENAME + TEXT_TYPE + COMMA_SEP +
                        News.COLUMN_PRAISECOUNT + INT_TYPE + COMMA_SEP +
                        News.COLUMN_CLICKCOUNT + INT_TYPE + COMMA_SEP +
                        News.COLUMN_ISMYPRAISE + " INTEGER" + COMMA_SEP +
                        News.COLUMN_LASTDATE + TEXT_TYPE + COMMA_SEP +
                        News.COLUMN_LOGGEDID + INT_TYPE +
                        ")";

        private static final String SQL_DELETE_NEWSS =
                "DROP TABLE IF EXISTS " + News.TABLE_NAME;
        /**
         * Used only by checkDatabase to find the file.
         */
        private Context mContext;
        // If you change the database schema, you must increment the database
        // version.
        public static final int DATABASE_VERSION = 5;
        /**
         * A separate file from homeWork.db, NewsPraise.db and newsType.db, each versioned on its
         * own.
         */
        public static final String DATABASE_NAME = "news.db";

        public NewsDbHelper(Context context) {
            // Null factory means default cursors; nothing is opened until a database is first
            // requested.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_NEWSS);
        }

        /**
         * Drops the table with all rows and rebuilds it through onCreate, with no migration of old
         * data.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Discard the data and start over
            db.execSQL(SQL_DELETE_NEWSS);
            onCreate(db);
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
            // Without this override SQLiteOpenHelper throws on a lower version; here it rebuilds
            // the table like an upgrade.
            onUpgrade(db, oldVersion, newVersion);
        }

        public Boolean checkDatabase() {
            // Checks only the file path and does not open the database.
            File database = mContext.getDatabasePath(DATABASE_NAME);
            if (!database.exists()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
