/*
 * Holds one weekly plan and caches such plans in a local SQLite table exposed through a content
 * provider. The plan's details travel as a JSON string in Description; the meal, course and event
 * getters parse that string with Gson into one-week beans and return their day lists. Type tells
 * which of those shapes the JSON has, but the getters never check it, so the caller must pick the
 * getter that matches. WeekDbHelper builds the table from the column constants in the nested Week
 * contract, and any version change drops the table and recreates it empty.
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
import java.util.Date;
import java.util.List;

public class WeekBean implements Serializable {

	private int Id;
	private String Type;
	/**
	 * Kept as Date in the bean while the table stores start and end dates as TEXT, so a conversion
	 * is needed in each direction outside this class.
	 */
	private Date StartDate;
	private Date EndDate;
	private String Description;
	private int ClassId;
	/**
	 * Overwritten by getMealData on every call; it is not parsed once and reused.
	 */
	private List<WeekDayMealBean> mealData;
	private List<WeekDayCourseBean> courseData;
	private List<WeekDayEventBean> eventData;

	/**
	 * Possible values of Type, one for each JSON shape that Description can hold.
	 */
	public static final String WEEK_MEAL = "meal";
	public static final String WEEK_COURSE = "course";
	public static final String WEEK_EVENT = "event";

	/**
	 * week_type is aliased to its own name, so the cursor column is still found as week_type.
	 */
	public static final String[] WEEK_PROJECTION = { Week._ID, Week.COLUMN_ID,
			Week.COLUMN_STARTDATE, Week.COLUMN_ENDDATE,
			Week.COLUMN_CLASS_ID, Week.COLUMN_DESCRIPTION,
			Week.COLUMN_TYPE + " as " + Week.COLUMN_TYPE};

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public Date getStartDate() {
		return StartDate;
	}

	public void setStartDate(Date startDate) {
		StartDate = startDate;
	}

	public Date getEndDate() {
		return EndDate;
	}

	public void setEndDate(Date endDate) {
		EndDate = endDate;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * Parses Description afresh on every call with a new Gson instance. Description must be JSON
	 * for a one-week meal object; if it is null, fromJson returns null and getDays throws
	 * NullPointerException.
	 */
	public List<WeekDayMealBean> getMealData() {
		Gson gson = new Gson(); 
		OneWeekMealBean oneWeekMeal = gson.fromJson(getDescription(), OneWeekMealBean.class);
		mealData = oneWeekMeal.getDays();
		return mealData;
	}
	
	
	/**
	 * Same parse-per-call pattern, reading Description as a one-week event object, with the same
	 * null rule.
	 */
	public List<WeekDayEventBean> getEventData() {
		Gson gson = new Gson(); 
		OneWeekEventBean oneWeekEvent = gson.fromJson(getDescription(), OneWeekEventBean.class);
		eventData = oneWeekEvent.getDays();
		return eventData;
	}

	/**
	 * Same parse-per-call pattern, reading Description as a one-week course object; a null
	 * Description makes getDays throw.
	 */
	public List<WeekDayCourseBean> getCourseData() {
		Gson gson = new Gson(); 
		OneWeekCourseBean oneWeekCourse = gson.fromJson(getDescription(), OneWeekCourseBean.class);
		courseData = oneWeekCourse.getDays();
		return courseData;
	}
	
	/**
	 * Returns the whole parsed course object rather than only its days, or null when Description
	 * is null.
	 */
	public OneWeekCourseBean getWeekCourseData() {
		Gson gson = new Gson(); 
		return gson.fromJson(getDescription(), OneWeekCourseBean.class);
	}
	
	/**
	 * Reads the parents text from the same course JSON, so it is only meaningful for course-type
	 * weeks.
	 */
	public String getParentCooperate() {
		Gson gson = new Gson(); 
		OneWeekCourseBean oneWeekCourse = gson.fromJson(getDescription(), OneWeekCourseBean.class);
		return oneWeekCourse.getParents();
		
	}
	
	public int getClassId() {
		return ClassId;
	}

	public void setClassId(int classId) {
		ClassId = classId;
	}

	/**
	 * Manages the local SQLite database that caches the weekly plans.
	 */
	public static class WeekDbHelper extends SQLiteOpenHelper {

		// If you change the database schema, you must increment the database
		// version.
		public static final int DATABASE_VERSION = 4;
		/**
		 * checkDatabase looks for the file under this same name.
		 */
		public static final String DATABASE_NAME = "week.db";

		/**
		 * Kept only so checkDatabase can resolve the database file path.
		 */
		private Context mContext;

		private static final String INT_TYPE = " INTEGER";
		private static final String TEXT_TYPE = " TEXT";
		private static final String COMMA_SEP = ",";

		/**
		 * COLUMN_ID is the week's own id and is unique, so a repeated id fails unless the insert
		 * replaces on conflict. Both dates are TEXT, so they compare as strings.
		 */
		private static final String SQL_CREATE_WEEKS = "CREATE TABLE "
				+ Week.TABLE_NAME + " (" + Week._ID + " INTEGER PRIMARY KEY"
				+ COMMA_SEP + Week.COLUMN_ID + " INTEGER not null unique"
				+ COMMA_SEP + Week.COLUMN_STARTDATE + TEXT_TYPE + COMMA_SEP
				+ Week.COLUMN_ENDDATE + TEXT_TYPE + COMMA_SEP
				+ Week.COLUMN_CLASS_ID + INT_TYPE + COMMA_SEP
				+ Week.COLUMN_DESCRIPTION + TEXT_TYPE + COMMA_SEP
				+ Week.COLUMN_TYPE + TEXT_TYPE + ")";

		/**
		 * IF EXISTS keeps the drop from failing when no table exists yet.
		 */
		private static final String SQL_DELETE_WEEKS = "DROP TABLE IF EXISTS "
				+ Week.TABLE_NAME;

		/**
		 * The database is opened lazily on the first getReadableDatabase or getWritableDatabase
		 * call, which runs onCreate or onUpgrade.
		 */
		public WeekDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_CREATE_WEEKS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// This database is only a cache for online data, so its upgrade
			// policy is
			// to simply to discard the data and start over
			db.execSQL(SQL_DELETE_WEEKS);
			// Recreates the table through onCreate so it matches a fresh install.
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// SQLiteOpenHelper's default onDowngrade throws; delegating makes a downgrade wipe the
			// cache instead.
			onUpgrade(db, oldVersion, newVersion);
		}

		public Boolean checkDatabase() {

			// False until the helper has opened the database once, because getDatabasePath only
			// builds the path.
			File file = mContext.getDatabasePath(DATABASE_NAME);
			return file.exists();
		}

	}

	/* Inner class that defines the table contents */

	public static final class Week implements BaseColumns {
		/* The authority of this content provider. */
		public static final String AUTHORITY = "com.garlario.parent.provider.week";

		/* The content URI for this table. */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + Week.PATH_WEEKS);

		/**
		 * The content URI base for a single week. Callers must append a
		 * numeric week id to this Uri to retrieve a week.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"
				+ AUTHORITY + Week.PATH_WEEK_ID);

		/**
		 * The mime type of a directory of items.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.parent.week";

		/**
		 * The mime type of a single item.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.parent.week";

		public static final String TABLE_NAME = "week";

		public static final String COLUMN_ID = "id";

		/**
		 * Stores one of the WEEK_MEAL, WEEK_COURSE or WEEK_EVENT values.
		 */
		public static final String COLUMN_TYPE = "week_type";
		public static final String COLUMN_STARTDATE = "start_date";
		public static final String COLUMN_ENDDATE = "end_date";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_CLASS_ID = "class_id";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = COLUMN_STARTDATE
				+ " desc";

		/**
		 * Holds a marker string, not an SQL statement.
		 */
		public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

		private static final String PATH_WEEKS = "/weeks";
		/**
		 * Appending an id gives a path such as /weeks/12.
		 */
		private static final String PATH_WEEK_ID = "/weeks/";
		/**
		 * For /weeks/12 the segments are weeks and 12, so index 1 yields 12.
		 */
		public static final int WEEK_ID_PATH_POSITION = 1;

		// Uri schemes
		/**
		 * Uri scheme for URIs for this provider
		 */
		private static final String SCHEME = "content://";

		private Week() {
		}
	}
}
