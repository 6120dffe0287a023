/*
 * Defines SQLite storage and content-provider addressing for bulletins, plus the serializable
 * bulletin bean. BulletinsDbHelper creates the table in bulletins.db and rebuilds it on any
 * version change. Bulletins holds the table, column, URI and MIME constants. BULLETINS_PROJECTION
 * lists the columns in table order, and the bean fields carry the values.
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

public class BulletinsBean implements Serializable {

	public static class BulletinsDbHelper extends SQLiteOpenHelper {

		private Context mContext;

		public BulletinsDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(BulletinsBean.SQL_CREATE_BULLETINSS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The upgrade policy is to discard the data and start over
			db.execSQL(BulletinsBean.SQL_DELETE_BULLETINSS);
			// Recreating right after the drop means the bulletins table exists again before the
			// open returns.
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A downgrade takes the same path, so any version mismatch discards every stored
			// bulletin.
			onUpgrade(db, oldVersion, newVersion);
		}

		public static final String DATABASE_NAME = Bulletins.TABLE_NAME + ".db";

		/**
		 * Only tests whether the database file is on disk; it neither opens nor creates it.
		 */
		public Boolean checkDatabase() {
			File database = mContext.getDatabasePath(DATABASE_NAME);
			return database.exists();
		}

		/**
		 * Changing this number in either direction drops and recreates the table on the next open.
		 */
		public static final int DATABASE_VERSION = 4;
	}

	public static final class Bulletins implements BaseColumns {
		public static final String AUTHORITY = "com.garlario.parent.provider.bulletins";
		public static final String TABLE_NAME = "bulletins";

		private Bulletins() {

		}

		private static final String SCHEME = "content://";
		private static final String PATH_BULLETINSS = "/bulletinss";
		private static final String PATH_BULLETINS_ID = "/bulletinss/";
		public static final int BULLETINS_ID_PATH_POSITION = 1;

		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH_BULLETINSS);
		/**
		 * The trailing slash lets an id be appended, as in .../bulletinss/7, where 7 is segment 1,
		 * BULLETINS_ID_PATH_POSITION.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH_BULLETINS_ID);
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.parent.bulletins";

		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.parent.bulletins";

		/**
		 * Evaluates to "created desc", ordering by the TEXT column created compared as strings.
		 */
		public static final String DEFAULT_SORT_ORDER = Bulletins.COLUMN_TIMESTAMP
				+ " desc";

		public static final String COLUMN_ID = "id";

		public static final String COLUMN_KINDERGARTENID = "kg_id";

		public static final String COLUMN_TITLE = "title";

		public static final String COLUMN_DETAIL = "detail";

		/**
		 * The bean's ClassId is stored in a column named approved, declared INTEGER.
		 */
		public static final String COLUMN_CLASSID = "approved";

		public static final String COLUMN_PICTURE = "picture";

		/**
		 * The bean's TimeStamp is stored in created, the column that DEFAULT_SORT_ORDER sorts on.
		 */
		public static final String COLUMN_TIMESTAMP = "created";

		public static final String COLUMN_PUBLISHED = "published";

		/**
		 * The bean's IsBroadcast, a Boolean, is stored in column source_id, declared INTEGER.
		 */
		public static final String COLUMN_ISBROADCAST = "source_id";

		public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
	}

	/**
	 * Lists the same ten columns as SQL_CREATE_BULLETINSS, in the same order, starting with _id.
	 */
	public static final String[] BULLETINS_PROJECTION = new String[] {
			Bulletins._ID, Bulletins.COLUMN_ID,
			Bulletins.COLUMN_KINDERGARTENID, Bulletins.COLUMN_TITLE,
			Bulletins.COLUMN_DETAIL, Bulletins.COLUMN_CLASSID,
			Bulletins.COLUMN_PICTURE, Bulletins.COLUMN_TIMESTAMP,
			Bulletins.COLUMN_PUBLISHED, Bulletins.COLUMN_ISBROADCAST };

	private static final String COMMA_SEP = ",";
	private static final String INT_TYPE = " INTEGER";
	private static final String TEXT_TYPE = " TEXT";

	/**
	 * Builds "CREATE TABLE bulletins (_id INTEGER PRIMARY KEY,id INTEGER not null unique,kg_id
	 * INTEGER,title TEXT,...,source_id INTEGER)". A second row with the same id breaks the unique
	 * constraint.
	 */
	private static final String SQL_CREATE_BULLETINSS = "CREATE TABLE "
			+ Bulletins.TABLE_NAME + " (" + Bulletins._ID + " INTEGER PRIMARY KEY"
			+ COMMA_SEP + Bulletins.COLUMN_ID + INT_TYPE + " not null unique"
			+ COMMA_SEP + Bulletins.COLUMN_KINDERGARTENID + INT_TYPE + COMMA_SEP
			+ Bulletins.COLUMN_TITLE + TEXT_TYPE + COMMA_SEP
			+ Bulletins.COLUMN_DETAIL + TEXT_TYPE + COMMA_SEP
			+ Bulletins.COLUMN_CLASSID + INT_TYPE + COMMA_SEP
			+ Bulletins.COLUMN_PICTURE + TEXT_TYPE + COMMA_SEP
			+ Bulletins.COLUMN_TIMESTAMP + TEXT_TYPE + COMMA_SEP
			+ Bulletins.COLUMN_PUBLISHED + INT_TYPE + COMMA_SEP
			+ Bulletins.COLUMN_ISBROADCAST + INT_TYPE + ")";

	private static final String SQL_DELETE_BULLETINSS = "DROP TABLE IF EXISTS "
			+ Bulletins.TABLE_NAME;

	private static final long serialVersionUID = 1L;

	private Integer Id;
	private Integer KindergartenId;
	private String Title;
	private String Detail;
	private Integer ClassId;
	private String Picture;
	private String TimeStamp;
	private Boolean Published;
	private Boolean IsBroadcast;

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

	public Integer getClassId() {
		return ClassId;
	}

	public void setClassId(Integer classId) {
		ClassId = classId;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	public Boolean getPublished() {
		return Published;
	}

	public void setPublished(Boolean published) {
		Published = published;
	}

	public Boolean getIsBroadcast() {
		return IsBroadcast;
	}

	public void setIsBroadcast(Boolean isBroadcast) {
		IsBroadcast = isBroadcast;
	}

}
