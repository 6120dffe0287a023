/*
 * Holds a child's performance record as a serializable bean: in and out times with their teacher
 * ids, a praise entry, and a list of StarBean ratings. It also defines the SQLite storage for
 * these records. The nested Performance class names the table, columns, content URIs and MIME
 * types, and SQL_CREATE_PERFORMANCES and PERFORMANCE_PROJECTION are built from those names.
 * PerformanceDbHelper creates or rebuilds the table in performance.db. No code here converts the
 * bean to a row, so the differences between field types and column types must be bridged wherever
 * that conversion is done.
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
import java.util.ArrayList;

/**
 * 明星闪耀-表现实体
 */
public class PerformanceBean implements Serializable {
    private Integer Id;
    /**
     * This field is an Integer, but its child_id column is TEXT, and so are the three teacher-id
     * columns. Numbers written to those columns are stored as strings.
     */
    private Integer ChildId;
    /**
     * Kept in the column named created, not date, and that is the column DEFAULT_SORT_ORDER sorts
     * on.
     */
    private String Date;
    private String InTime;
    private Integer InTeacherId;
    private String OutTime;
    private Integer OutTeacherId;
    private String PraiseDate;
    private String Praise;
    private Integer PraiseTeacherId;
    /**
     * The bean holds a list, but the starList column is a single TEXT value, so the list has to be
     * turned into one string before it is stored.
     */
    private ArrayList<StarBean> StarList;

    public ArrayList<StarBean> getStarList() {
        return StarList;
    }

    public void setStarList(ArrayList<StarBean> starList) {
        StarList = starList;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Integer getChildId() {
        return ChildId;
    }

    public void setChildId(Integer childId) {
        ChildId = childId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getInTime() {
        return InTime;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public Integer getInTeacherId() {
        return InTeacherId;
    }

    public void setInTeacherId(Integer inTeacherId) {
        InTeacherId = inTeacherId;
    }

    public String getOutTime() {
        return OutTime;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }

    public Integer getOutTeacherId() {
        return OutTeacherId;
    }

    public void setOutTeacherId(Integer outTeacherId) {
        OutTeacherId = outTeacherId;
    }

    public String getPraiseDate() {
        return PraiseDate;
    }

    public void setPraiseDate(String praiseDate) {
        PraiseDate = praiseDate;
    }

    public String getPraise() {
        return Praise;
    }

    public void setPraise(String praise) {
        Praise = praise;
    }

    public Integer getPraiseTeacherId() {
        return PraiseTeacherId;
    }

    public void setPraiseTeacherId(Integer praiseTeacherId) {
        PraiseTeacherId = praiseTeacherId;
    }

    private static final long serialVersionUID = 1L;

    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    /**
     * Every column except _ID and id is TEXT. With TEXT affinity a teacher id of 10 is stored as
     * "10" and sorts before "9".
     */
    private static final String SQL_CREATE_PERFORMANCES =
            "CREATE TABLE " + Performance.TABLE_NAME + " (" +
                    Performance._ID + INT_TYPE + " PRIMARY KEY," +
                    Performance.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                    Performance.COLUMN_CHILDID + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_DATE + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_INTIME + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_INTEACHERID + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_OUTTIME + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_OUTTEACHERID + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_PRAISE + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_PRAISEDATE + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_PRAISE_TEACHERID + TEXT_TYPE + COMMA_SEP +
                    Performance.COLUMN_STARLIST + TEXT_TYPE +
                    ")";
    private static final String SQL_DELETE_PERFORMANCES =
            "DROP TABLE IF EXISTS " + Performance.TABLE_NAME;

    /**
     * Cursor indexes follow this order, which matches the table: for example praise is index 8,
     * praisedate 9 and starList 11.
     */
    public static final String[] PERFORMANCE_PROJECTION = new String[]{
            Performance._ID,
            Performance.COLUMN_ID,
            Performance.COLUMN_CHILDID,
            Performance.COLUMN_DATE,
            Performance.COLUMN_INTIME,
            Performance.COLUMN_INTEACHERID,
            Performance.COLUMN_OUTTIME,
            Performance.COLUMN_OUTTEACHERID,
            Performance.COLUMN_PRAISE,
            Performance.COLUMN_PRAISEDATE,
            Performance.COLUMN_PRAISE_TEACHERID,
            Performance.COLUMN_STARLIST
    };

    public static final class Performance implements BaseColumns {

        public static final String TABLE_NAME = "performance";

        public static final String AUTHORITY = "com.garlario.parent.provider.performance";

        private static final String SCHEME = "content://";
        private static final String PATH_PERFORMANCES = "/performances";

        private static final String PATH_PERFORMANCE_ID = "/performances/";

        /**
         * For .../performances/12 the path segments are performances and 12, so index 1 gives the
         * 12.
         */
        public static final int PERFORMANCE_ID_PATH_POSITION = 1;

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.parent.performance";

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.parent.performance";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_PERFORMANCES);

        /**
         * The trailing slash lets an id be appended directly to form a single-item URI.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_PERFORMANCE_ID);

        /**
         * A marker string, not an SQL statement.
         */
        public static final String SQL_INSERT_OR_REPLACE =
                "__sql_insert_or_replace__";

        /**
         * Newest first by the created column, compared as text, so the stored date strings must
         * sort in time order for this to hold.
         */
        public static final String DEFAULT_SORT_ORDER = "created desc";

        public static final String COLUMN_ID = "id";

        public static final String COLUMN_CHILDID = "child_id";
        public static final String COLUMN_DATE = "created";
        public static final String COLUMN_INTIME = "in_time";
        public static final String COLUMN_INTEACHERID = "in_teacherId";
        public static final String COLUMN_OUTTIME = "out_time";
        public static final String COLUMN_OUTTEACHERID = "out_teacherId";
        public static final String COLUMN_PRAISE = "praise";
        public static final String COLUMN_PRAISEDATE = "praisedate";
        public static final String COLUMN_PRAISE_TEACHERID = "praise_teacherId";
        public static final String COLUMN_STARLIST = "starList";

        /**
         * Private because the class only carries constants.
         */
        private Performance() {
        }
    }

    public static class PerformanceDbHelper extends SQLiteOpenHelper {
        /**
         * onCreate runs only when the database file is new, so a schema change here needs this
         * number raised. Raising it wipes the table through onUpgrade.
         */
        public static final int DATABASE_VERSION = 6;
        public static final String DATABASE_NAME = "performance.db";
        /**
         * Kept only so checkDatabase can find the file path.
         */
        private Context mContext;

        public PerformanceDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_PERFORMANCES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and recreates the table empty, so every stored record is lost on a version
            // change.
            db.execSQL(SQL_DELETE_PERFORMANCES);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Without this override SQLiteOpenHelper throws when the version goes down; here it
            // reuses the drop-and-recreate path.
            onUpgrade(db, oldVersion, newVersion);
        }

        public Boolean checkDatabase() {
            // Checks only that the file exists, without opening it, so it returns false before the
            // helper first creates the database.
            File database = mContext.getDatabasePath(DATABASE_NAME);
            return database.exists();
        }
    }
}
