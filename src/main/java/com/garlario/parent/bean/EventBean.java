/*
 * Models an event record as a Serializable bean holding a kindergarten id, title, sign-up
 * deadline, detail, guardian limit, timestamp, picture and two flags. The Event constants class
 * gives its content URIs, MIME types and columns. EventDbHelper builds the one-table "event.db".
 * The Event column names feed both the CREATE TABLE string and EVENT_PROJECTION, so a cursor
 * exposes values under those names in projection order. Any version change, up or down, drops the
 * table and recreates it empty.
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
 * Fields are boxed, so anything unset reads as null. Unboxing getPublished() or getSignUp() while
 * unset throws NullPointerException.
 */
public class EventBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer Id;

    private Integer KindergartenId;

    private String Title;

    private String SignupDeadline;

    private String Detail;

    private Integer MaxGuardians;

    private String Timestamp;

    private String Picture;

    private Boolean Published;

    private Boolean SignUp;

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
        this.Title = title;
    }

    public String getSignupDeadline() {
        return SignupDeadline;
    }

    public void setSignupDeadline(String signupDeadline) {
        SignupDeadline = signupDeadline;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public Integer getMaxGuardians() {
        return MaxGuardians;
    }

    public void setMaxGuardians(Integer maxGuardians) {
        MaxGuardians = maxGuardians;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public Boolean getPublished() {
        return Published;
    }

    public void setPublished(Boolean published) {
        Published = published;
    }

    public Boolean getSignUp() {
        return SignUp;
    }

    public void setSignUp(Boolean signUp) {
        SignUp = signUp;
    }

    /**
     * Holds only constants; the private constructor prevents instances, and BaseColumns
     * contributes _ID.
     */
    public static final class Event implements BaseColumns {

        // This class cannot be instantiated
        private Event(){}
        public static final String AUTHORITY = "com.garlario.parent.provider.event";
        private static final String SCHEME = "content://";
        private static final String PATH_EVENTS = "/events";
        private static final String PATH_EVENT_ID = "/events/";
        public static final String TABLE_NAME = "event";
        public static final int EVENT_ID_PATH_POSITION = 1;
        public static final Uri CONTENT_URI =  Uri.parse(SCHEME + AUTHORITY + PATH_EVENTS);
        /**
         * Ends in "/" so that appending an id produces the item URI shown above.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME+ AUTHORITY + PATH_EVENT_ID);
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.parent.event";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.parent.event";
        /**
         * time_stamp is a TEXT column, so this is a string comparison. It puts the latest first
         * only when stored timestamps sort as text in time order, such as a fixed-width year-first
         * format.
         */
        public static final String DEFAULT_SORT_ORDER = "time_stamp desc"; // most recent first
        public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
        public static final String COLUMN_ID = "id";
        /**
         * The stored column is "kg_id"; queries must use this constant rather than a name derived
         * from the field.
         */
        public static final String COLUMN_KINDERGARTEN_ID = "kg_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SIGNUP_DEADLINE = "signup_deadline";
        public static final String COLUMN_DETAIL = "detail";
        public static final String COLUMN_MAXGUARDIANS = "max_guardians";
        public static final String COLUMN_TIMESTAMP = "time_stamp";
        public static final String COLUMN_PICTURE = "picture";
        public static final String COLUMN_SIGNUP = "sign_up";
        public static final String COLUMN_PUBLISHED = "published";
    }


    /**
     * Order here differs from the table: signup_deadline precedes detail and published precedes
     * sign_up. In a cursor from this projection, index 4 is signup_deadline, 5 is detail, 9 is
     * published and 10 is sign_up.
     */
    public static final String[] EVENT_PROJECTION = {
            Event._ID,
            Event.COLUMN_ID,
            Event.COLUMN_KINDERGARTEN_ID,
            Event.COLUMN_TITLE,
            Event.COLUMN_SIGNUP_DEADLINE,
            Event.COLUMN_DETAIL,
            Event.COLUMN_MAXGUARDIANS,
            Event.COLUMN_TIMESTAMP,
            Event.COLUMN_PICTURE,
            Event.COLUMN_PUBLISHED,
            Event.COLUMN_SIGNUP
    };

    public static class EventDbHelper extends SQLiteOpenHelper {
        private Context mContext;
        // Database Information
        public static final String DATABASE_NAME = "event.db";
        // database version
        public static final int DATABASE_VERSION = 4;

        // Creating table query
        private static final String TEXT_TYPE = " TEXT";
        private static final String INT_TYPE = " INTEGER";
        private static final String COMMA_SEP = ",";
        /**
         * kg_id, max_guardians, sign_up and published have INTEGER affinity, so Boolean flags put
         * through ContentValues are stored as 1 or 0. title, detail, signup_deadline, time_stamp
         * and picture are TEXT. id is required and unique, so a repeated id is rejected unless the
         * insert resolves the conflict.
         */
        private static final String SQL_CREATE_EVENTS =
                "CREATE TABLE " + Event.TABLE_NAME + " (" +
                        Event._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                        Event.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                        Event.COLUMN_KINDERGARTEN_ID + INT_TYPE + COMMA_SEP +
                        Event.COLUMN_TITLE + TEXT_TYPE + COMMA_SEP +
                        Event.COLUMN_DETAIL + TEXT_TYPE + COMMA_SEP +
                        Event.COLUMN_SIGNUP_DEADLINE + TEXT_TYPE + COMMA_SEP +
                        Event.COLUMN_MAXGUARDIANS + INT_TYPE + COMMA_SEP +
                        Event.COLUMN_TIMESTAMP + TEXT_TYPE + COMMA_SEP +
                        Event.COLUMN_PICTURE + TEXT_TYPE + COMMA_SEP +
                        Event.COLUMN_SIGNUP + INT_TYPE + COMMA_SEP +
                        Event.COLUMN_PUBLISHED + INT_TYPE +
                        ")";

        private static final String SQL_DELETE_EVENTS = "DROP TABLE IF EXISTS " + Event.TABLE_NAME;

        /**
         * Keeps the context only so checkDatabase can locate the file.
         */
        public EventDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only on a database whose stored version is still 0.
            db.execSQL(SQL_CREATE_EVENTS);
        }

        /**
         * No migration path: the table is dropped and rebuilt, so all rows vanish on any version
         * change, for example 3 to 4.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(SQL_DELETE_EVENTS);
            onCreate(db);
        }

        /**
         * Sending downgrades to onUpgrade avoids SQLiteOpenHelper's default exception and empties
         * the table the same way.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }
        /**
         * True only if the file exists on disk; the check does not open the database or verify its
         * table.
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
