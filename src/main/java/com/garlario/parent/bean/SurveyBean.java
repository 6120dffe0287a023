/*
 * Holds one survey record and the pieces needed to cache surveys in a local SQLite table and
 * expose them through a content provider. SurveyBean is a serializable value object whose fields
 * line up with the column constants in the nested Survey contract, and SURVEY_PROJECTION lists the
 * columns read back in queries. SurveyDbHelper builds its table from the same constants, so bean,
 * projection and schema stay consistent only while they are edited together. The question list is
 * an in-memory ArrayList in the bean but a single TEXT column in the table, so any conversion
 * between the two happens outside this class. A version change in either direction drops the table
 * and recreates it empty.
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

public class SurveyBean implements Serializable{

	/**
	 * Id and KindergartenId are primitive ints, so an unset value reads as 0, whereas Published is
	 * a boxed Boolean and can be null.
	 */
	private int Id;
    private int KindergartenId;
    private String Title;
    private String Detail;
    private String Timestamp;
    private String PublishDatetime;
    private String ExpireDatetime;
    /**
     * SQLite has no boolean type; the matching published column is declared INTEGER.
     */
    private Boolean Published;
    /**
     * Each survey carries its questions as QuestionBean objects; the getter returns the stored
     * list itself, so changes made through it alter this bean.
     */
    private ArrayList<QuestionBean> SurveyQuestionList;

    /**
     * _ID resolves to the column _id, which Android's CursorAdapter requires. The table also has a
     * source_id column that is not listed here, so queries that use this projection do not return
     * it.
     */
    public static final String[] SURVEY_PROJECTION = {
        Survey._ID,
        Survey.COLUMN_ID,
        Survey.COLUMN_KINDERGARTENID,
        Survey.COLUMN_TITLE,
        Survey.COLUMN_DETAIL,
        Survey.COLUMN_TIME_STAMP,
        Survey.COLUMN_PUBLISH_DATETIME,
        Survey.COLUMN_EXPIRE_DATETIME,
        Survey.COLUMN_PUBLISHED,
        Survey.COLUMN_SURVEY_QUESTIONS
    };
    
    public int getId() {
        return Id;
    }
    
    public void setId(int id) {
        Id = id;
    }

    public int getKindergartenId() {
        return KindergartenId;
    }
    
    public void setKindergartenId(int kindergartenId) {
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
    
    public String getTimestamp() {
        return Timestamp;
    }
    
    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getPublishDatetime() {
        return PublishDatetime;
    }

    public void setPublishDatetime(String publishDatetime) {
        PublishDatetime = publishDatetime;
    }

    public String getExpireDatetime() {
        return ExpireDatetime;
    }

    public void setExpireDatetime(String expireDatetime) {
        ExpireDatetime = expireDatetime;
    }

    public Boolean getPublished() {
        return Published;
    }
    
    public void setPublished(Boolean published) {
        Published = published;
    }
    
    public ArrayList<QuestionBean> getSurveyQuestionList() {
        return SurveyQuestionList;
    }
    
    public void setSurveyQuestionList(ArrayList<QuestionBean> surveyQuestionList) {
        SurveyQuestionList = surveyQuestionList;
    }
    
    /**
     * Manages the local SQLite database that caches the surveys.
     */
    public static class SurveyDbHelper extends SQLiteOpenHelper {
    
        /**
         * Kept only so checkDatabase can resolve the database file path.
         */
        private Context mContext;
        
        private static final String INT_TYPE = " INTEGER";
        private static final String TEXT_TYPE = " TEXT";
        private static final String COMMA_SEP = ",";
    
        /**
         * _ID is INTEGER PRIMARY KEY, an alias for SQLite's rowid. COLUMN_ID is the survey's own
         * id, and its unique constraint makes a second row with the same id fail unless the insert
         * replaces on conflict. survey_questions is plain TEXT, so the question list must be
         * flattened to a string before it is stored.
         */
        private static final String SQL_CREATE_SURVEYS =
                "CREATE TABLE " + Survey.TABLE_NAME + " (" +
                        Survey._ID + " INTEGER PRIMARY KEY," +
                        Survey.COLUMN_ID + " INTEGER not null unique" + COMMA_SEP +
                        Survey.COLUMN_KINDERGARTENID + INT_TYPE + COMMA_SEP +
                        Survey.COLUMN_TITLE + TEXT_TYPE + COMMA_SEP +
                        Survey.COLUMN_DETAIL + TEXT_TYPE + COMMA_SEP +
                        Survey.COLUMN_TIME_STAMP + TEXT_TYPE + COMMA_SEP +
                        Survey.COLUMN_PUBLISH_DATETIME + TEXT_TYPE + COMMA_SEP +
                        Survey.COLUMN_EXPIRE_DATETIME + TEXT_TYPE + COMMA_SEP +
                        Survey.COLUMN_PUBLISHED + INT_TYPE + COMMA_SEP +
                        Survey.COLUMN_SOURCE_ID + TEXT_TYPE + COMMA_SEP +
                        Survey.COLUMN_SURVEY_QUESTIONS + TEXT_TYPE +
                        ")";
    
        /**
         * IF EXISTS keeps the drop from failing when the table was never created.
         */
        private static final String SQL_DELETE_SURVEYS =
                "DROP TABLE IF EXISTS " + Survey.TABLE_NAME;
    
        // If you change the database schema, you must increment the database
        // version.
        public static final int DATABASE_VERSION = 4;
        /**
         * The file is created under the app's database directory, and checkDatabase looks for it
         * under the same name.
         */
        public static final String DATABASE_NAME = "survey.db";
    
        /**
         * The database is opened lazily on the first getReadableDatabase or getWritableDatabase
         * call, which is what triggers onCreate or onUpgrade.
         */
        public SurveyDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }
       
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no schema version yet.
            db.execSQL(SQL_CREATE_SURVEYS);
        }
    
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // This database is only a cache for online data, so its upgrade policy is
            // to simply to discard the data and start over
            db.execSQL(SQL_DELETE_SURVEYS);
            // Reusing onCreate keeps the rebuilt table identical to a fresh install.
            onCreate(db);
        }
    
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // SQLiteOpenHelper's default onDowngrade throws; delegating makes a downgrade wipe the
            // cache instead of failing to open.
            onUpgrade(db, oldVersion, newVersion);
        }
    
        public Boolean checkDatabase(){
            
            // getDatabasePath only builds the path, so this is false until the helper has opened
            // the database at least once.
            File file = mContext.getDatabasePath(DATABASE_NAME);
            return file.exists();
        }
    }

    /* Inner class that defines the table contents */
    
    public static final class Survey implements BaseColumns {
        /* The authority of this content provider. */
        public static final String AUTHORITY = "com.garlario.parent.provider.survey";
    
        /* The content URI for this table. */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + Survey.PATH_SURVEYS);
    
        /**
         * The content URI base for a single survey. Callers must append a numeric
         * survey id to this Uri to retrieve a survey.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY
                + Survey.PATH_SURVEY_ID);
    
        /**
         * The mime type of a directory of items.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE 
                + "/vnd.parent.survey";
    
        /**
         * The mime type of a single item.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.parent.survey";
    
        public static final String TABLE_NAME = "survey";
        /**
         * id is the survey's own identifier, distinct from the local _id rowid column.
         */
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_KINDERGARTENID = "kg_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DETAIL = "detail";
        public static final String COLUMN_TIME_STAMP = "timeStamp";
        public static final String COLUMN_PUBLISH_DATETIME = "publish_datetime";
        public static final String COLUMN_EXPIRE_DATETIME = "expire_datetime";
        /**
         * Holds 0 or 1 in the INTEGER column declared for it.
         */
        public static final String COLUMN_PUBLISHED = "published";
        public static final String COLUMN_SOURCE_ID = "source_id";
        public static final String COLUMN_SURVEY_QUESTIONS = "survey_questions";
    
        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_ID + " desc";
    
        /**
         * Holds a marker string, not an SQL statement.
         */
        public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
    
        /**
         * The list URI ends in /surveys, giving one path segment.
         */
        private static final String PATH_SURVEYS = "/surveys";
        /**
         * The trailing slash lets callers append an id directly, e.g. /surveys/15.
         */
        private static final String PATH_SURVEY_ID = "/surveys/";
        /**
         * For /surveys/15 the path segments are surveys and 15, so index 1 yields the id 15.
         */
        public static final int SURVEY_ID_PATH_POSITION = 1;
    
        // Uri schemes
        /**
         * Uri scheme for URIs for this provider
         */
        private static final String SCHEME = "content://";
    
        /**
         * Private so the class is never instantiated and only serves its constants.
         */
        private Survey() {
        }
    }
}
