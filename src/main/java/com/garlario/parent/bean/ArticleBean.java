/*
 * Defines SQLite storage and content-provider addressing for articles, plus the serializable
 * article bean. ArticleDbHelper creates the table in article.db from SQL_CREATE_ARTICLES and
 * rebuilds it on any version change. Article holds the table, column, URI and MIME constants.
 * ARTICLE_PROJECTION lists the columns in table order, and the bean fields mirror them.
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

public class ArticleBean implements Serializable {
	/**
	 * Android calls onCreate when article.db is first opened, and onUpgrade or onDowngrade when
	 * its stored version differs from 5.
	 */
	public static class ArticleDbHelper extends SQLiteOpenHelper {

		private Context mContext;

		public ArticleDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(ArticleBean.SQL_CREATE_ARTICLES);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The upgrade policy is to discard the data and start over
			db.execSQL(ArticleBean.SQL_DELETE_ARTICLES);
			// Recreating right after the drop means the article table exists again before the open
			// returns.
			onCreate(db);
		}

		/**
		 * A downgrade takes the same path, so any version mismatch discards every stored article.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onUpgrade(db, oldVersion, newVersion);
		}

		public static final String DATABASE_NAME = Article.TABLE_NAME + ".db";
		public static final int DATABASE_VERSION = 5;

		/**
		 * Only tests whether the database file is on disk; it neither opens nor creates it.
		 */
		public Boolean checkDatabase() {
			File database = mContext.getDatabasePath(DATABASE_NAME);
			return database.exists();
		}
	}

	public static final class Article implements BaseColumns {
		public static final String AUTHORITY = "com.garlario.parent.provider.article";
		public static final String TABLE_NAME = "article";

		private Article() {

		}

		private static final String SCHEME = "content://";
		private static final String PATH_ARTICLES = "/articles";
		private static final String PATH_ARTICLE_ID = "/articles/";
		public static final int ARTICLE_ID_PATH_POSITION = 1;

		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
				+ PATH_ARTICLES);

		/**
		 * The trailing slash lets an id be appended, as in .../articles/42. In that path, articles
		 * is segment 0 and 42 is segment 1, ARTICLE_ID_PATH_POSITION.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
				+ AUTHORITY + PATH_ARTICLE_ID);

		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.parent.article";

		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.parent.article";

		/**
		 * Evaluates to "date_time desc,id": the latest date_time comes first and ties go by id
		 * ascending. date_time is TEXT, so values compare as strings.
		 */
		public static final String DEFAULT_SORT_ORDER = Article.COLUMN_DATE_TIME
				+ " desc," + Article.COLUMN_ID;

		/**
		 * The bean's Id is stored here, declared not null unique and kept apart from the _id row
		 * key.
		 */
		public static final String COLUMN_ID = "id";

		public static final String COLUMN_KINDERGARTENID = "kg_id";

		public static final String COLUMN_TYPE_ID = "type_id";

		public static final String COLUMN_DATE_TIME = "date_time";

		public static final String COLUMN_TITLE = "title";

		public static final String COLUMN_AUTHOR = "author";

		public static final String COLUMN_DETAIL = "detail";

		public static final String COLUMN_CATEGORY_ID = "category_id";

		public static final String COLUMN_PUBLISHED = "published";

		public static final String COLUMN_PICTURE = "picture";

		public static final String COLUMN_VIDEO = "video";

		public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
	}

	/**
	 * Lists the same twelve columns as SQL_CREATE_ARTICLES, in the same order, starting with _id.
	 */
	public static final String[] ARTICLE_PROJECTION = new String[] { Article._ID,
			Article.COLUMN_ID, Article.COLUMN_KINDERGARTENID,
			Article.COLUMN_TYPE_ID, Article.COLUMN_DATE_TIME,
			Article.COLUMN_TITLE, Article.COLUMN_AUTHOR, Article.COLUMN_DETAIL,
			Article.COLUMN_CATEGORY_ID, Article.COLUMN_PUBLISHED,
			Article.COLUMN_PICTURE, Article.COLUMN_VIDEO };

	private static final String COMMA_SEP = ",";
	private static final String INT_TYPE = " INTEGER";
	private static final String TEXT_TYPE = " TEXT";

	/**
	 * Builds "CREATE TABLE article (_id INTEGER PRIMARY KEY,id INTEGER not null unique,kg_id
	 * INTEGER,type_id INTEGER,date_time TEXT,...,video TEXT)". The leading spaces in INT_TYPE and
	 * TEXT_TYPE separate each name from its type.
	 */
	private static final String SQL_CREATE_ARTICLES = "CREATE TABLE "
			+ Article.TABLE_NAME + " (" + Article._ID + " INTEGER PRIMARY KEY"
			+ COMMA_SEP + Article.COLUMN_ID + INT_TYPE + " not null unique"
			+ COMMA_SEP + Article.COLUMN_KINDERGARTENID + INT_TYPE + COMMA_SEP
			+ Article.COLUMN_TYPE_ID + INT_TYPE + COMMA_SEP
			+ Article.COLUMN_DATE_TIME + TEXT_TYPE + COMMA_SEP
			+ Article.COLUMN_TITLE + TEXT_TYPE + COMMA_SEP
			+ Article.COLUMN_AUTHOR + TEXT_TYPE + COMMA_SEP
			+ Article.COLUMN_DETAIL + TEXT_TYPE + COMMA_SEP
			+ Article.COLUMN_CATEGORY_ID + INT_TYPE + COMMA_SEP
			+ Article.COLUMN_PUBLISHED + INT_TYPE + COMMA_SEP
			+ Article.COLUMN_PICTURE + TEXT_TYPE + COMMA_SEP
			+ Article.COLUMN_VIDEO + TEXT_TYPE + ")";

	private static final String SQL_DELETE_ARTICLES = "DROP TABLE IF EXISTS "
			+ Article.TABLE_NAME;

	private static final long serialVersionUID = 1L;

	private Integer Id;
	private Integer KindergartenId;
	private Integer TypeId;
	private String DateTime;
	private String Title;
	private String Author;
	private String Detail;
	private Integer CategoryId;
	/**
	 * This field is a Boolean, but the published column is declared INTEGER.
	 */
	private Boolean Published;
	private String Picture;
	private String Video;

	public Boolean getPublished() {
		return Published;
	}

	public void setPublished(Boolean published) {
		Published = published;
	}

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

	public Integer getTypeId() {
		return TypeId;
	}

	public void setTypeId(Integer typeId) {
		TypeId = typeId;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public Integer getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(Integer categoryId) {
		CategoryId = categoryId;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getVideo() {
		return Video;
	}

	public void setVideo(String video) {
		Video = video;
	}

}
