package com.garlario.parent.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.io.Serializable;

public class TeacherPraiseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed types, null when not set.
	 */
	private Integer Id;
	private Integer ChildId;
	private String Date;
	private String PraiseDate;
	private String Praise;
	private Integer PraiseTeacherId;

	/**
	 * Column order fixes the cursor indexes for reads made through this projection.
	 */
	public static final String[] TeacherPraise_PROJECTION = {
		TeacherPraise._ID,
			TeacherPraise.COLUMN_ID,
			TeacherPraise.COLUMN_CHILDID,
			TeacherPraise.COLUMN_DATE,
			TeacherPraise.COLUMN_PRAISE,
			TeacherPraise.COLUMN_PRAISEDATE,
			TeacherPraise.COLUMN_PRAISE_TEACHERID
	};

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
	
	/**
	 * Manages the local SQLite database that caches the teacher praises.
	 */
	public static class TeacherPraiseDbHelper extends SQLiteOpenHelper {

		// If you change the database schema, you must increment the database
		// version.
		public static final int DATABASE_VERSION = 5;
		public static final String DATABASE_NAME = "teacherpraise.db";
	
		private Context mContext;
		
		private static final String INT_TYPE = " INTEGER";
	    private static final String TEXT_TYPE = " TEXT";
	    private static final String COMMA_SEP = ",";
	    
		/**
		 * COLUMN_ID is unique and not null, so each praise id appears once and a row without one
		 * is rejected. This file is at version 5 while the other caches are at 4. Each file keeps
		 * its own version, so raise only the one whose schema changes.
		 */
		private static final String SQL_CREATE_TeacherPraiseS = "CREATE TABLE "
				+ TeacherPraise.TABLE_NAME + " ("
				+ TeacherPraise._ID + " INTEGER PRIMARY KEY" + COMMA_SEP
				+ TeacherPraise.COLUMN_ID + " INTEGER not null unique" + COMMA_SEP
				+ TeacherPraise.COLUMN_CHILDID + INT_TYPE + COMMA_SEP 
				+ TeacherPraise.COLUMN_DATE + TEXT_TYPE + COMMA_SEP 
				+ TeacherPraise.COLUMN_PRAISE + TEXT_TYPE + COMMA_SEP 
				+ TeacherPraise.COLUMN_PRAISEDATE + TEXT_TYPE + COMMA_SEP 
				+ TeacherPraise.COLUMN_PRAISE_TEACHERID + INT_TYPE
				+ ")";

		/**
		 * IF EXISTS keeps the drop from failing when the table is absent.
		 */
		private static final String SQL_DELETE_TeacherPraiseS = "DROP TABLE IF EXISTS "
				+ TeacherPraise.TABLE_NAME;

		public TeacherPraiseDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(SQL_CREATE_TeacherPraiseS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// This database is only a cache for online data, so its upgrade
			// policy is
			// to simply to discard the data and start over
			db.execSQL(SQL_DELETE_TeacherPraiseS);
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Without this override SQLiteOpenHelper throws when DATABASE_VERSION is lower than
			// the stored one. A downgrade here also wipes and recreates the table.
			onUpgrade(db, oldVersion, newVersion);
		}

		/**
		 * Checks only that the file exists. It does not open or create the database.
		 */
		public Boolean checkDatabase() {
			
			File file = mContext.getDatabasePath(DATABASE_NAME);
	    	return file.exists();

		}

	}

	/* Inner class that defines the table contents */
	public static final class TeacherPraise implements
		BaseColumns {
		/* The authority of this content provider. */
		public static final String AUTHORITY = "com.garlario.parent.provider.teacherpraise";

		/* The content URI for this table. */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + TeacherPraise.PATH_TeacherPraiseS);

		/**
		 * The content URI base for a single praise. Callers must append a numeric
		 * praise id to this Uri to retrieve a praise.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"
				+ AUTHORITY + TeacherPraise.PATH_TeacherPraise_ID);

		/**
		 * The mime type of a directory of items.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.parent.teacherpraise";

		/**
		 * The mime type of a single item.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.parent.teacherpraise";

		public static final String TABLE_NAME = "teacherpraise";

		public static final String COLUMN_ID = "id";
		public static final String COLUMN_CHILDID = "child_id";
		/**
		 * The Date field maps to a column named created, not date.
		 */
		public static final String COLUMN_DATE = "created";
		public static final String COLUMN_PRAISE = "praise";
		public static final String COLUMN_PRAISEDATE = "praisedate";
		public static final String COLUMN_PRAISE_TEACHERID = "praise_teacherId";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = COLUMN_ID + " desc";

		public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

		private static final String PATH_TeacherPraiseS = "/teacherpraises";
		private static final String PATH_TeacherPraise_ID = "/teacherpraises/";
		/**
		 * For a URI ending in /teacherpraises/3 the segments are "teacherpraises" and "3", so
		 * position 1 is the praise id.
		 */
		public static final int TeacherPraise_ID_PATH_POSITION = 1;

		// Uri schemes
		/**
		 * Uri scheme for URIs for this provider
		 */
		private static final String SCHEME = "content://";

		/**
		 * Constants holder, never instantiated.
		 */
		private TeacherPraise() {}

	}

}
