/*
 * Represents a child's footstep entry as a Serializable bean: a dated picture with a description,
 * a type code, a child id, and the id and type of whoever took the picture. The FootStep constants
 * class lists its URIs, MIME types and columns. FootStepDbHelper stores entries in the
 * single-table "footStep.db" built from those column names. BABY_PHOTO and BABY_WORK are the two
 * type codes named in the class comment. The table is recreated empty on any version change.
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
 * Fields are boxed Integer and String, so unset values are null; unboxing an unset id throws
 * NullPointerException.
 */
public class FootStepBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Type id values:
     * 1: baby photo
     * 2: baby work
     */
    public static final int BABY_PHOTO = 1;
    public static final int BABY_WORK = 2;
    private Integer Id;

    private Integer ChildId;

    private Integer FootstepTypeId;

    private String DateTime;

    private Integer PictureTakerTypeId;

    private Integer PictureTakerId;

    private String Description;

    private String Picture;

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

    public Integer getFootstepTypeId() {
        return FootstepTypeId;
    }

    public void setFootstepTypeId(Integer footstepTypeId) {
        FootstepTypeId = footstepTypeId;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public Integer getPictureTakerTypeId() {
        return PictureTakerTypeId;
    }

    public void setPictureTakerTypeId(Integer pictureTakerTypeId) {
        PictureTakerTypeId = pictureTakerTypeId;
    }

    public Integer getPictureTakerId() {
        return PictureTakerId;
    }

    public void setPictureTakerId(Integer pictureTakerId) {
        PictureTakerId = pictureTakerId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }


    /**
     * Non-instantiable holder of provider and column constants; BaseColumns adds _ID.
     */
    public static final class FootStep implements BaseColumns {

        // This class cannot be instantiated
        private FootStep(){}
        public static final String AUTHORITY = "com.garlario.parent.provider.footStep";
        private static final String SCHEME = "content://";
        private static final String PATH_FOOTSTEPS = "/footSteps";
        private static final String PATH_FOOTSTEP_ID = "/footSteps/";
        public static final String TABLE_NAME = "footStep";
        public static final int FOOTSTEP_ID_PATH_POSITION = 1;
        public static final Uri CONTENT_URI =  Uri.parse(SCHEME + AUTHORITY + PATH_FOOTSTEPS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME+ AUTHORITY + PATH_FOOTSTEP_ID);
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.parent.footStep";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.parent.footStep";
        /**
         * date_time is TEXT, so the order is lexicographic and is newest-first only when stored
         * values sort as text in time order.
         */
        public static final String DEFAULT_SORT_ORDER = "date_time desc"; // most recent first
        public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CHILDID = "child_id";
        public static final String COLUMN_FOOTSTEP_TYPEID = "footstep_typeid";
        public static final String COLUMN_DATE_TIME = "date_time";
        public static final String COLUMN_PICTURETAKER_TYPEID = "picture_taker_type_id";
        public static final String COLUMN_PICTURETAKER_ID = "picture_taker_id";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_PICTURE = "picture";


    }


    /**
     * picture_taker_id sits at index 5 and picture_taker_type_id at index 6, the reverse of their
     * table order, so positional cursor reads must follow this array.
     */
    public static final String[] FOOTSTEP_PROJECTION = {
            FootStep._ID,
            FootStep.COLUMN_ID,
            FootStep.COLUMN_CHILDID,
            FootStep.COLUMN_FOOTSTEP_TYPEID,
            FootStep.COLUMN_DATE_TIME,
            FootStep.COLUMN_PICTURETAKER_ID,
            FootStep.COLUMN_PICTURETAKER_TYPEID,
            FootStep.COLUMN_DESCRIPTION,
            FootStep.COLUMN_PICTURE
    };

    public static class FootStepDbHelper extends SQLiteOpenHelper {
        private Context mContext;
        // Database Information
        public static final String DATABASE_NAME = "footStep.db";
        // database version
        public static final int DATABASE_VERSION = 4;

        // Creating table query
        private static final String TEXT_TYPE = " TEXT";
        private static final String INT_TYPE = " INTEGER";
        private static final String COMMA_SEP = ",";
        /**
         * Apart from _id, the rowid alias, and id, which is required and unique, every column is
         * TEXT. That includes child_id and both type ids, which the bean holds as Integer; under
         * SQLite affinity numbers bound to them are stored as text.
         */
        private static final String SQL_CREATE_FOOTSTEPS =
                "CREATE TABLE " + FootStep.TABLE_NAME + " (" +
                        FootStep._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                        FootStep.COLUMN_ID + INT_TYPE + " not null unique" + COMMA_SEP +
                        FootStep.COLUMN_CHILDID + TEXT_TYPE + COMMA_SEP +
                        FootStep.COLUMN_FOOTSTEP_TYPEID + TEXT_TYPE + COMMA_SEP +
                        FootStep.COLUMN_DATE_TIME + TEXT_TYPE + COMMA_SEP +
                        FootStep.COLUMN_PICTURETAKER_TYPEID + TEXT_TYPE + COMMA_SEP +
                        FootStep.COLUMN_PICTURETAKER_ID + TEXT_TYPE + COMMA_SEP +
                        FootStep.COLUMN_DESCRIPTION + TEXT_TYPE + COMMA_SEP +
                        FootStep.COLUMN_PICTURE + TEXT_TYPE +
                        ")";
        private static final String SQL_DELETE_FOOTSTEPS = "DROP TABLE IF EXISTS " + FootStep.TABLE_NAME;


        /**
         * The context is retained for checkDatabase's path lookup.
         */
        public FootStepDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // Invoked only when the file has no schema yet.
            db.execSQL(SQL_CREATE_FOOTSTEPS);
        }

        /**
         * Drops and rebuilds instead of migrating, so every stored footstep is discarded when the
         * version changes.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(SQL_DELETE_FOOTSTEPS);
            onCreate(db);
        }

        /**
         * Reuses the upgrade path so a lower DATABASE_VERSION also rebuilds the table, rather than
         * hitting SQLiteOpenHelper's default exception.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }

        /**
         * Checks only that the file exists; before the helper first opens the database it returns
         * false.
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
