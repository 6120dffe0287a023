package com.garlario.parent.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.garlario.parent.AppContext;
import com.garlario.parent.bean.PushInfoBean;

import java.util.HashMap;

/**
 * Serves the PushInfo table, opened through PushInfoBean.PushInfoDbHelper, as a content provider
 * under the authority com.garlario.parent.provider.PushInfo. URIs resolve to the collection
 * (PushInfos) or a single row (PushInfo/<_id>), and query, delete and update add an _id condition
 * for single rows. query ties its cursor to the request URI, while delete and a successful insert
 * call notifyChange for their URIs. insert honours an insert-or-replace flag that keeps one
 * message per ID and logged-in user, and otherwise inserts directly, throwing SQLException when no
 * row id results.
 */
public class PushInfoProvider extends ContentProvider {
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    private static final int PUSHINFOS = 1;
    private static final int PUSHINFO = 2;

    private static HashMap<String, String> sProjectionMap;

    static {
        // Only these two paths match; other URIs make getType, insert, delete and update throw
        // IllegalArgumentException.
        sUriMatcher.addURI("com.garlario.parent.provider.PushInfo", "PushInfos", PUSHINFOS);

        // The # wildcard accepts only digits, so PushInfo/12 is a single row while PushInfo/abc
        // does not match.
        sUriMatcher.addURI("com.garlario.parent.provider.PushInfo", "PushInfo/#", PUSHINFO);

        // Identity map of the exposed columns; with it set on the builder, a requested column not
        // listed here makes the query fail.
        sProjectionMap = new HashMap<String, String>();
        sProjectionMap.put("_id", "_id");
        sProjectionMap.put("ID", "ID");
        sProjectionMap.put("Text", "Text");
        sProjectionMap.put("Title", "Title");
        sProjectionMap.put("Tags", "Tags");
        sProjectionMap.put("Type", "Type");
        sProjectionMap.put("Date", "Date");
        sProjectionMap.put("Read", "Read");
        sProjectionMap.put("LoggedID", "LoggedID");
    }

    /**
     * Created in onCreate, which the framework runs first; every method gets its database from it.
     */
    private PushInfoBean.PushInfoDbHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new PushInfoBean.PushInfoDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("PushInfo");

        switch (sUriMatcher.match(uri)) {
            case PUSHINFOS:
                qb.setProjectionMap(sProjectionMap);
                break;

            case PUSHINFO:
                qb.setProjectionMap(sProjectionMap);
                // For PushInfo/12 the builder adds _id=12 and ANDs any caller selection to it.
                qb.appendWhere("_id=" + uri.getPathSegments().get(PushInfoBean.PushInfo.PushInfo_ID_PATH_POSITION));
                break;

            default:
                break;
        }
        // If no sort order is specified use the default
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // SQLite identifiers ignore case, so this sorts on the Date column, descending.
            orderBy = "date DESC";
        } else {
            orderBy = sortOrder;
        }

        // Get the database and run the query
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        String s;
        switch (sUriMatcher.match(uri)) {
            case PUSHINFOS:
                // dir type for the collection, item type for one row, both with the
                // vnd.parent.PushInfo subtype.
                s = "vnd.android.cursor.dir/vnd.parent.PushInfo";
                break;

            case PUSHINFO:
                s = "vnd.android.cursor.item/vnd.parent.PushInfo";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return s;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (sUriMatcher.match(uri) != PUSHINFOS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        boolean isInsertOrReplace = false;
        if (contentValues.containsKey("__sql_insert_or_replace__")) {
            // The flag is removed from a copy so it never reaches the table and the caller's
            // values keep it.
            isInsertOrReplace = contentValues.getAsBoolean("__sql_insert_or_replace__");
            contentValues = new ContentValues(contentValues);
            contentValues.remove("__sql_insert_or_replace__");
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId;
        if (isInsertOrReplace) {
            // Counts existing messages with this ID for the current user. A replace happens only
            // when the count is 0; otherwise the existing row's _id is returned.
            Cursor cur = db.rawQuery("select count(*),max(_id) from PushInfo where ID=? and LoggedID=?", new String[]{"" + contentValues.get("ID"), "" + AppContext.getInstance().getLoggedUser().getId()});
            if (cur.moveToNext() && (cur.getInt(0) == 0)) {
                rowId = db.replace("PushInfo", null, contentValues);
            } else {
                // Example: ID 77 already stored as _id 9 for the current user returns PushInfo/9;
                // the stored row is left unchanged, yet observers are still notified below.
                rowId = cur.getLong(1);
            }
            cur.close();
        } else {
            // insert returns -1 on failure, which falls through to the SQLException below.
            rowId = db.insert("PushInfo", null, contentValues);
        }

        // If the insert succeeded, the row ID exists.
        if (rowId > 0) {
            Uri noteUri = ContentUris.withAppendedId(PushInfoBean.PushInfo.CONTENT_ID_URI_BASE, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String finalWhere;
        int count;
        switch (sUriMatcher.match(uri)) {
            case PUSHINFOS:
                count = db.delete("PushInfo", where, whereArgs);
                break;
            case PUSHINFO:
                // The path _id is inlined ahead of the caller's where, so whereArgs bind only the
                // caller's own placeholders.
                finalWhere = "_id = " + uri.getPathSegments().get(PushInfoBean.PushInfo.PushInfo_ID_PATH_POSITION);
                if (where != null) {
                    finalWhere = finalWhere + " AND " + where;
                }
                count = db.delete("PushInfo", finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent for the request URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Here the key is removed from the caller's own ContentValues, because no copy is made.
        if (contentValues.containsKey("__sql_insert_or_replace__")) {
            contentValues.remove("__sql_insert_or_replace__");
        }
        int count;
        switch (sUriMatcher.match(uri)) {
            case PUSHINFOS:
                count = db.update("PushInfo", contentValues, where, whereArgs);
                break;
            case PUSHINFO:
                String rowId = uri.getPathSegments().get(PushInfoBean.PushInfo.PushInfo_ID_PATH_POSITION);
                // Example: PushInfo/12 with where Read=? becomes _id = 12 AND Read=?.
                String finalWhere = "_id = " + rowId;
                if (where != null) {
                    finalWhere = finalWhere + " AND " + where;
                }
                count = db.update("PushInfo", contentValues, finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }
}
