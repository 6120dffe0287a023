/*
 * Holds a child's health data as one JSON string per record. getListHealth parses that string on
 * demand with Gson into OneHealthBean items. The Health class names the URIs and columns, and
 * HealthDbHelper keeps each record in the single-table "health.db" with the JSON in one TEXT
 * column. Any version change drops and rebuilds that table empty.
 */
package com.garlario.parent.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Boxed fields default to null; HealthData in particular stays null until set.
 */
public class HealthBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer Id;

    private Integer ChildId;

    private String HealthData;

    public String getHealthData() {
        return HealthData;
    }

    public void setHealthData(String healthData) {
        HealthData = healthData;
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


    /**
     * Parses HealthData again on every call, with no caching: Gson maps the JSON onto LimboBean,
     * and the list comes from its getHealthdata(). HealthData must hold JSON matching LimboBean.
     * For a null string Gson returns null, so the next line throws NullPointerException, and
     * malformed text makes fromJson throw JsonSyntaxException.
     */
    public List<OneHealthBean> getListHealth() {
        Gson gson = new Gson();
        LimboBean limboBean = gson.fromJson(HealthData, LimboBean.class);
        return limboBean.getHealthdata();
    }

    public static final class Health implements BaseColumns {

        // This class cannot be instantiated
        private Health(){}
        public static final String AUTHORITY = "com.garlario.parent.provider.health";
        private static final String SCHEME = "content://";
        private static final String PATH_HEALTHS = "/healths";
        private static final String PATH_HEALTH_ID = "/healths/";
        public static final String TABLE_NAME = "health";
        public static final int HEALTH_ID_PATH_POSITION = 1;
        public static final Uri CONTENT_URI =  Uri.parse(SCHEME + AUTHORITY + PATH_HEALTHS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME+ AUTHORITY + PATH_HEALTH_ID);
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.parent.health";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.parent.health";
        /**
         * Orders by the record id column, not by the _ID row key.
         */
        public static final String DEFAULT_SORT_ORDER = "id ASC"; // sorted by  record Id
        public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CHILDID = "child_id";
        public static final String COLUMN_HEALTHDATA = "health_data";

    }


    /**
     * Four columns, _id at index 0 through health_data at 3; the trailing comma is legal Java and
     * adds no entry.
     */
    public static final String[] HEALTH_PROJECTION = {
            Health._ID,
            Health.COLUMN_ID,
            Health.COLUMN_CHILDID,
            Health.COLUMN_HEALTHDATA,
    };

    public static class HealthDbHelper extends SQLiteOpenHelper {
        private Context mContext;
        // Database Information
        public static final String DATABASE_NAME = "health.db";
        // database version
        public static final int DATABASE_VERSION = 4;

        // Creating table query
        private static final String TEXT_TYPE = " TEXT";
        private static final String INT_TYPE = " INTEGER";
        private static final String COMMA_SEP = ",";
        /**
         * id is required and unique, and child_id has INTEGER affinity; health_data holds the
         * whole JSON document that getListHealth parses.
         */
        private static final String SQL_CREATE_HEALTHS =
                "CREATE TABLE " + Health.TABLE_NAME + " (" +
                        Health._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                        Health.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                        Health.COLUMN_CHILDID + INT_TYPE + COMMA_SEP +
                        Health.COLUMN_HEALTHDATA + TEXT_TYPE +
                        ")";

        private static final String SQL_DELETE_HEALTHS =
                "DROP TABLE IF EXISTS " + Health.TABLE_NAME;


        public HealthDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_HEALTHS);
        }

        /**
         * Discards every stored record on a version change, since the table is dropped before
         * being recreated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(SQL_DELETE_HEALTHS);
            onCreate(db);
        }

        /**
         * Downgrades take the same drop-and-recreate path instead of the default exception.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }

        /**
         * True when the database file exists, without opening it or confirming the table.
         */
        public Boolean checkDatabase() {
            File database = mContext.getDatabasePath(DATABASE_NAME);

            if (!database.exists()) {
                return false;
            } else {
                return true;
            }
        }

    }
}
