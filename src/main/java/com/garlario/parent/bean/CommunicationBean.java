/*
 * Describes one guardian–teacher message record in three matching forms. A Serializable bean
 * carries the values in memory. The Communication constants class names the content URIs, MIME
 * types and columns. CommunicationDbHelper, a SQLiteOpenHelper, builds the single-table
 * "communication.db" from those same column names. A cursor opened with COMMUNICATION_PROJECTION
 * returns the columns in that array's order. The helper owns the schema: any change of
 * DATABASE_VERSION, up or down, drops the table and rebuilds it empty, so locally stored rows do
 * not survive a version change.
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
 * Every field is a boxed type, so an unset value is null, and auto-unboxing one (for example
 * getTeacherReplied() into a boolean) throws NullPointerException.
 */
public class CommunicationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer Id;

    private Integer GuardianId;

    private String Message;

    private String MessageTimestamp;

    private Integer TeacherId;

    private Boolean TeacherReplied;

    private String ReplyTimestamp;

    private Integer ChildId;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Integer getGuardianId() {
        return GuardianId;
    }

    public void setGuardianId(Integer guardianId) {
        GuardianId = guardianId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getMessageTimestamp() {
        return MessageTimestamp;
    }

    public void setMessageTimestamp(String messageTimestamp) {
        MessageTimestamp = messageTimestamp;
    }

    public Integer getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(Integer teacherId) {
        TeacherId = teacherId;
    }

    public Boolean getTeacherReplied() {
        return TeacherReplied;
    }

    public void setTeacherReplied(Boolean teacherReplied) {
        TeacherReplied = teacherReplied;
    }

    public String getReplyTimestamp() {
        return ReplyTimestamp;
    }

    public void setReplyTimestamp(String replyTimestamp) {
        ReplyTimestamp = replyTimestamp;
    }

    public Integer getChildId() {
        return ChildId;
    }

    public void setChildId(Integer childId) {
        ChildId = childId;
    }


    /**
     * Contract constants for anything that reads or writes this table. Implementing BaseColumns
     * supplies _ID ("_id") and _COUNT, and the private constructor blocks instances.
     */
    public static final class Communication implements BaseColumns {

        // This class cannot be instantiated
        private Communication(){}
        public static final String AUTHORITY = "com.garlario.parent.provider.communication";
        private static final String SCHEME = "content://";
        private static final String PATH_COMMUNICATIONS = "/communications";
        private static final String PATH_COMMUNICATION_ID = "/communications/";
        public static final String TABLE_NAME = "communication";
        public static final int COMMUNICATION_ID_PATH_POSITION = 1;
        public static final Uri CONTENT_URI =  Uri.parse(SCHEME + AUTHORITY + PATH_COMMUNICATIONS);
        /**
         * The trailing slash lets an id be appended directly to form an item URI like the one
         * above.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME+ AUTHORITY + PATH_COMMUNICATION_ID);
        /**
         * Resolves to "vnd.android.cursor.dir/vnd.parent.communication" for a set of rows.
         * CONTENT_ITEM_TYPE below uses the "vnd.android.cursor.item/" prefix for a single row.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.parent.communication";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.parent.communication";
        /**
         * Orders by COLUMN_ID ("id"), not by the _ID row key.
         */
        public static final String DEFAULT_SORT_ORDER = "id asc"; // sorted by  record Id asc
        public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_GUARDIAN_ID = "guardian_id";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_MESSAGE_TIME_STAMP = "message_time_stamp";
        public static final String COLUMN_TEACHER_ID = "teacher_id";
        public static final String COLUMN_TEACHER_REPLIED = "teacher_replied";
        public static final String COLUMN_REPLY_TIME_STAMP = "reply_time_stamp";
        /**
         * The CREATE TABLE statement and the projection both take the column name from this
         * constant. Changing its value only reaches an existing database after a DATABASE_VERSION
         * change rebuilds the table.
         */
        public static final String COLUMN_CHID_ID = "chid_id";

    }


    /**
     * Cursor column indexes follow this array: _id at 0, id at 1, through chid_id at 8. Positional
     * reads must match this order.
     */
    public static final String[] COMMUNICATION_PROJECTION = {
            Communication._ID,
            Communication.COLUMN_ID,
            Communication.COLUMN_GUARDIAN_ID,
            Communication.COLUMN_MESSAGE,
            Communication.COLUMN_MESSAGE_TIME_STAMP,
            Communication.COLUMN_TEACHER_ID,
            Communication.COLUMN_TEACHER_REPLIED,
            Communication.COLUMN_REPLY_TIME_STAMP,
            Communication.COLUMN_CHID_ID
    };

    /**
     * SQLiteOpenHelper creates the file on the first getReadableDatabase or getWritableDatabase
     * call. It then runs onCreate, onUpgrade or onDowngrade by comparing the stored version with
     * DATABASE_VERSION.
     */
    public static class CommunicationDbHelper extends SQLiteOpenHelper {
        private Context mContext;
        // Database Information
        public static final String DATABASE_NAME = "communication.db";
        // database version
        public static final int DATABASE_VERSION = 4;

        // Creating table query
        private static final String TEXT_TYPE = " TEXT";
        private static final String INT_TYPE = " INTEGER";
        private static final String COMMA_SEP = ",";
        /**
         * _id is INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid and fills it on
         * insert. id must be present and unique, so a second row with the same id is rejected as a
         * constraint violation unless the insert resolves the conflict. guardian_id, teacher_id,
         * teacher_replied and chid_id are declared TEXT, so under SQLite type affinity numbers
         * bound to them are stored as text.
         */
        private static final String SQL_CREATE_COMMUNICATIONS =
                "CREATE TABLE " + Communication.TABLE_NAME + " (" +
                        Communication._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                        Communication.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                        Communication.COLUMN_GUARDIAN_ID + TEXT_TYPE + COMMA_SEP +
                        Communication.COLUMN_MESSAGE + TEXT_TYPE + COMMA_SEP +
                        Communication.COLUMN_MESSAGE_TIME_STAMP + TEXT_TYPE + COMMA_SEP +
                        Communication.COLUMN_TEACHER_ID + TEXT_TYPE + COMMA_SEP +
                        Communication.COLUMN_TEACHER_REPLIED + TEXT_TYPE + COMMA_SEP +
                        Communication.COLUMN_REPLY_TIME_STAMP + TEXT_TYPE + COMMA_SEP +
                        Communication.COLUMN_CHID_ID + TEXT_TYPE +
                        ")";

        private static final String SQL_DELETE_COMMUNICATIONS = "DROP TABLE IF EXISTS " + Communication.TABLE_NAME;


        /**
         * The context is kept because checkDatabase needs it to resolve the database file path.
         */
        public CommunicationDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }


        /**
         * Called only when the file has no schema yet, that is, when its stored version is 0.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_COMMUNICATIONS);
        }

        /**
         * Drops and recreates rather than migrating, so every stored row is lost. For example,
         * moving from version 3 to 4 leaves an empty table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(SQL_DELETE_COMMUNICATIONS);
            onCreate(db);
        }

        /**
         * Routing downgrades here replaces SQLiteOpenHelper's default, which throws on a
         * downgrade, and rebuilds the table empty in the same way.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }

        /**
         * Reports only whether the file exists at the app's database path. It neither opens the
         * file nor checks the table, and it returns false until the helper has first opened the
         * database.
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
