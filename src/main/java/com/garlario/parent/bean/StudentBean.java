/*
 * Holds one student record and the pieces needed to cache it in a local SQLite table and expose it
 * through a content provider. StudentBean is a serializable value object whose fields line up with
 * the column constants in the nested Student contract, and STUDENT_PROJECTION lists those columns
 * for queries. StudentDbHelper builds its table from the same constants, so the bean, the
 * projection and the schema stay aligned only while all three are edited together. The database is
 * treated as a disposable cache: any version change, up or down, drops the table and recreates it
 * empty.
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

public class StudentBean implements Serializable {

    /**
     * Fixed so recompiling the class does not change the stream id; changing it makes previously
     * serialized StudentBean objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Integer fields let an absent value stay null instead of defaulting to 0, so a bean
     * built from partial data can tell "unset" from a real zero.
     */
    private Integer Id;
    private String Name;
    private Integer ClassId;
    private String Sex;
    private String Birthdate;
    private String Description;
    private String Picture;
    private String ClassName;
    private Integer GradeId;
    private Integer KinderId;

    /**
     * _ID comes from BaseColumns and resolves to the column _id, which Android's CursorAdapter
     * requires in any cursor it binds. The class_id entry is aliased to its own name, so the
     * cursor column is still found as class_id.
     */
    public static final String[] STUDENT_PROJECTION = {
        Student._ID,
        Student.COLUMN_ID,
        Student.COLUMN_NAME,
        Student.COLUMN_CLASS_ID + " as " + Student.COLUMN_CLASS_ID,
        Student.COLUMN_SEX,
        Student.COLUMN_BIRTHDATE,
        Student.COLUMN_DESCRIPTION,
        Student.COLUMN_PICTURE,
        Student.COLUMN_CLASS_NAME,
        Student.COLUMN_GRADE_ID,
        Student.COLUMN_KINDER_ID
    };

    public StudentBean(){
    }
    
	public Integer getId() {
        return Id;
    }
    
    public void setId(Integer id) {
        Id = id;
    }
    
    public String getName() {
        return Name;
    }
    
    public void setName(String name) {
        Name = name;
    }
    
    public Integer getClassId() {
        return ClassId;
    }
    
    public void setClassId(Integer classId) {
        ClassId = classId;
    }
    
    public String getSex() {
        return Sex;
    }
    
    public void setSex(String sex) {
        Sex = sex;
    }
    
    public String getBirthdate() {
        return Birthdate;
    }
    
    public void setBirthdate(String birthdate) {
        Birthdate = birthdate;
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

	public String getClassName() {
		return ClassName;
	}
	
	public void setClassName(String className) {
		ClassName = className;
	}
	
	public Integer getGradeId() {
		return GradeId;
	}
	
	public void setGradeId(Integer gradeId) {
		GradeId = gradeId;
	}
	
	public Integer getKinderId() {
		return KinderId;
	}
	
	public void setKinderId(Integer kinderId) {
		KinderId = kinderId;
	}
	
	/**
	 * Manages the local SQLite database that caches the students.
	 */
	public static class StudentDbHelper extends SQLiteOpenHelper {
	
	    /**
	     * Kept only so checkDatabase can resolve the database file path.
	     */
	    private Context mContext;
	    
	    private static final String INT_TYPE = " INTEGER";
	    private static final String TEXT_TYPE = " TEXT";
	    private static final String COMMA_SEP = ",";
	
	    /**
	     * _ID is declared INTEGER PRIMARY KEY, which SQLite treats as an alias for the rowid.
	     * COLUMN_ID holds the record's own id, and its unique constraint makes a second row with
	     * the same id fail unless the insert uses a conflict strategy such as replace.
	     */
	    private static final String SQL_CREATE_STUDENTS =
	        "CREATE TABLE " + Student.TABLE_NAME + " (" +
	        Student._ID + " INTEGER PRIMARY KEY," +
	        Student.COLUMN_ID + " INTEGER not null unique" + COMMA_SEP +
	        Student.COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
	        Student.COLUMN_CLASS_ID + INT_TYPE + COMMA_SEP +
	        Student.COLUMN_SEX + TEXT_TYPE + COMMA_SEP +
	        Student.COLUMN_BIRTHDATE + TEXT_TYPE + COMMA_SEP +
			Student.COLUMN_DESCRIPTION + TEXT_TYPE + COMMA_SEP +
			Student.COLUMN_PICTURE + TEXT_TYPE + COMMA_SEP +
			Student.COLUMN_CLASS_NAME + TEXT_TYPE + COMMA_SEP +
			Student.COLUMN_GRADE_ID + INT_TYPE + COMMA_SEP +
			Student.COLUMN_KINDER_ID + INT_TYPE  +
	    ")";
	
	    /**
	     * IF EXISTS keeps the drop from failing when the table was never created.
	     */
	    private static final String SQL_DELETE_STUDENTS =
	        "DROP TABLE IF EXISTS " + Student.TABLE_NAME;
	
		// If you change the database schema, you must increment the database
		// version.
		public static final int DATABASE_VERSION = 4;
		public static final String DATABASE_NAME = "student.db";
	
	    /**
	     * Nothing is opened here; SQLiteOpenHelper opens the file lazily on the first
	     * getReadableDatabase or getWritableDatabase call, and that call is what triggers onCreate
	     * or onUpgrade.
	     */
	    public StudentDbHelper(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        mContext = context;
	    }
	   
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        // Runs only when the database file has no schema version yet, i.e. on first open.
	        db.execSQL(SQL_CREATE_STUDENTS);
	    }
	
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // This database is only a cache for online data, so its upgrade policy is
	        // to simply to discard the data and start over
	        db.execSQL(SQL_DELETE_STUDENTS);
	        // Reusing onCreate makes the recreated table identical to a fresh install.
	        onCreate(db);
	    }
	
	    @Override
	    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // SQLiteOpenHelper's default onDowngrade throws; delegating here means opening the
	        // file with an older build wipes the cache instead of failing.
	        onUpgrade(db, oldVersion, newVersion);
	    }
	    
	    public Boolean checkDatabase(){
	    	
	    	// getDatabasePath only resolves the path, so this returns false until the helper has
	    	// opened the database at least once, even if the helper object already exists.
	    	File file = mContext.getDatabasePath(DATABASE_NAME);
	    	return file.exists();
	    }
	
	}

	/* Inner class that defines the table contents */
	
	public static final class Student implements BaseColumns {
	    /* The authority of this content provider. */
	    public static final String AUTHORITY = "com.garlario.parent.provider.student";
	
	    /* The content URI for this table. */
	    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + Student.PATH_STUDENTS);
	
	    /**
	     * The content URI base for a single student. Callers must append a numeric
	     * student id to this Uri to retrieve a student.
	     */
	    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY
	            + Student.PATH_STUDENT_ID);
	
	    /**
	     * The mime type of a directory of items.
	     */
	    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE 
	            + "/vnd.parent.student";
	
	    /**
	     * The mime type of a single item.
	     */
	    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
	            + "/vnd.parent.student";
	
	    public static final String TABLE_NAME = "student";
	
	    /**
	     * id is the record's own identifier, kept apart from the local _id rowid column.
	     */
	    public static final String COLUMN_ID = "id";
	    public static final String COLUMN_NAME = "student_name";
	    public static final String COLUMN_CLASS_ID = "class_id";
	    public static final String COLUMN_SEX = "sex";
	    public static final String COLUMN_BIRTHDATE = "birthdate";
	    public static final String COLUMN_DESCRIPTION = "description";
	    public static final String COLUMN_PICTURE = "picture";
	    public static final String COLUMN_CLASS_NAME = "class_name";
	    public static final String COLUMN_GRADE_ID = "grade_id";
	    public static final String COLUMN_KINDER_ID = "kinder_id";

	    /**
	     * The default sort order for this table
	     */
	    public static final String DEFAULT_SORT_ORDER = COLUMN_ID + " ASC";
	
	    /**
	     * Holds a marker string, not an SQL statement.
	     */
	    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
	
	    /**
	     * The list URI ends in /students, so it has one path segment.
	     */
	    private static final String PATH_STUDENTS = "/students";
	    /**
	     * The trailing slash lets callers append an id directly: appending 7 gives a path of
	     * /students/7.
	     */
	    private static final String PATH_STUDENT_ID = "/students/";
	    /**
	     * For /students/7 the path segments are students and 7, so index 1 picks out the id 7.
	     */
	    public static final int STUDENT_ID_PATH_POSITION = 1;
	
	 // Uri schemes
	    /**
	     * Uri scheme for URIs for this provider
	     */
	    private static final String SCHEME = "content://";
	
	    /**
	     * Private so the class serves only as a holder of constants and is never instantiated.
	     */
	    private Student() {
	    }
	    
	}

}
