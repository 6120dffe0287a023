/*
 * Exposes the SQLite table news, opened through NewsBean.NewsDbHelper, as a content provider under
 * the authority com.garlario.parent.provider.news. A static UriMatcher sorts each URI into the
 * whole collection (newss) or a single row (news/<_id>), and each method branches on that result,
 * adding an _id condition for single rows. query ties its cursor to the request URI, and delete,
 * update and a successful insert call notifyChange, so observing cursors reload after writes.
 * insert reads two control keys from the values to choose between plain insert, replace and
 * update, keyed on the news id and the logged-in student.
 */
package com.garlario.parent.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.garlario.parent.AppContext;
import com.garlario.parent.bean.NewsBean;

import java.util.HashMap;

public class NewsProvider extends ContentProvider {
    /**
     * Only the two paths registered below match; anything else yields NO_MATCH, which getType,
     * insert, delete and update reject with IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    private static final int NEWSS = 1;
    private static final int NEWS = 2;

    /**
     * Maps each exposed column name to itself; once set on the query builder, a requested column
     * missing from this map makes the query fail, and a null projection selects all of them.
     */
    private static HashMap<String, String> sProjectionMap;

    static {
        sUriMatcher.addURI("com.garlario.parent.provider.news", "newss", NEWSS);

        sUriMatcher.addURI("com.garlario.parent.provider.news", "news/#", NEWS);

        sProjectionMap = new HashMap<String, String>();
        sProjectionMap.put("_id", "_id");
        sProjectionMap.put("id", "id");
        sProjectionMap.put("kg_id", "kg_id");
        sProjectionMap.put("created", "created");
        sProjectionMap.put("title", "title");
        sProjectionMap.put("detail", "detail");
        sProjectionMap.put("approved", "approved");
        sProjectionMap.put("published", "published");
        sProjectionMap.put("source_id", "source_id");
        sProjectionMap.put("source_name", "source_name");
        sProjectionMap.put("picture", "picture");
        sProjectionMap.put("praisename", "praisename");
        sProjectionMap.put("praisecount", "praisecount");
        sProjectionMap.put("clickcount", "clickcount");
        sProjectionMap.put("ismypraise", "ismypraise");
        sProjectionMap.put("lastdate", "lastdate");
        sProjectionMap.put("loggedid", "loggedid");
    }

    /**
     * Created in onCreate, which the framework runs before the other methods; every method opens
     * its database through this helper.
     */
    private NewsBean.NewsDbHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new NewsBean.NewsDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("news");

        switch (sUriMatcher.match(uri)) {
            case NEWSS:
                qb.setProjectionMap(sProjectionMap);
                break;

            case NEWS:
                qb.setProjectionMap(sProjectionMap);
                // The _id is inlined from the path segment at NEWS_ID_PATH_POSITION, so for news/5
                // the builder adds _id=5 and ANDs any caller selection to it.
                qb.appendWhere("_id=" + uri.getPathSegments().get(NewsBean.News.NEWS_ID_PATH_POSITION));
                break;

            default:
                break;
        }
        // If no sort order is specified use the default
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // Newest created first; rows with equal created values are ordered by id ascending.
            orderBy = "created DESC,id";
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
            case NEWSS:
                // Collection URIs get the dir MIME type and single-row URIs the item type; both
                // share the vnd.parent.news subtype.
                s = "vnd.android.cursor.dir/vnd.parent.news";
                break;

            case NEWS:
                s = "vnd.android.cursor.item/vnd.parent.news";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return s;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (sUriMatcher.match(uri) != NEWSS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Each control key is read and then removed from a copy, so it is never written as a
        // column and the caller's ContentValues keeps it.
        boolean isInsertOrReplace = false;
        if (contentValues.containsKey("__sql_insert_or_replace__")) {
            isInsertOrReplace = contentValues.getAsBoolean("__sql_insert_or_replace__");
            contentValues = new ContentValues(contentValues);
            contentValues.remove("__sql_insert_or_replace__");
        }
        boolean isUpdate = false;
        if (contentValues.containsKey("__sql_update__")) {
            isUpdate = contentValues.getAsBoolean("__sql_update__");
            contentValues = new ContentValues(contentValues);
            contentValues.remove("__sql_update__");
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Runs before any write, so the count and max(_id) describe rows already stored with this
        // news id for the logged-in student; ID and LoggedID reach the id and loggedid columns
        // because SQLite identifiers ignore case.
        Cursor cur = db.rawQuery("select count(*),max(_id) as id from news where ID=? and LoggedID=?", new String[]{"" + contentValues.get("id"), "" + AppContext.getInstance().getLoggedStudent().getId()});
        long rowId = 0;
        // With insert-or-replace, an id not yet stored is written with replace, while an existing
        // one turns the call into an update.
        if (isInsertOrReplace) {
            if (cur.moveToNext() && cur.getInt(0) == 0) {
                rowId = db.replace("news", null, contentValues);
            } else {
                isUpdate = true;
            }
        }

        if (isUpdate) {
            // The row is matched by the id and loggedid carried in the values themselves; rowId is
            // not changed by this step.
            db.update("news", contentValues, "id=? and loggedid=?", new String[]{"" + contentValues.getAsInteger("id"), "" + contentValues.getAsInteger("loggedid")});
        } else if (!isInsertOrReplace) {
            // A plain insert runs only when neither flag is set; it returns -1 on failure.
            rowId = db.insert("news", null, contentValues);
        }

        // Fall back to the existing row's _id when nothing was inserted
        if (rowId <= 0 && cur.moveToFirst()) {
            // Example: updating news id 42 that is stored as _id 15 leaves rowId at 0, so the
            // returned URI is built from max(_id) 15.
            rowId = cur.getInt(cur.getColumnIndex("id"));
        }
        cur.close();
        // No row was written and none exists (max(_id) is null): report the failure.
        if (rowId <= 0) {
            return null;
        }
        // Only the single-row URI is notified; nothing is sent when null is returned above.
        Uri noteUri = ContentUris.withAppendedId(NewsBean.News.CONTENT_ID_URI_BASE, rowId);
        getContext().getContentResolver().notifyChange(noteUri, null);
        return noteUri;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String finalWhere;
        int count;
        switch (sUriMatcher.match(uri)) {
            case NEWSS:
                count = db.delete("news", where, whereArgs);
                break;
            case NEWS:
                // The path _id is inlined and the caller's where is ANDed after it, so whereArgs
                // bind only the caller's placeholders; news/5 with approved=? gives _id = 5 AND
                // approved=?.
                finalWhere = "_id = " + uri.getPathSegments().get(NewsBean.News.NEWS_ID_PATH_POSITION);
                if (where != null) {
                    finalWhere = finalWhere + " AND " + where;
                }
                count = db.delete("news", finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notification is sent for the request URI even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count;
        switch (sUriMatcher.match(uri)) {
            case NEWSS:
                count = db.update("news", contentValues, where, whereArgs);
                break;
            case NEWS:
                // As in delete, the _id from the path is always part of the filter, so a caller's
                // where can only narrow the match to that one row.
                String rowId = uri.getPathSegments().get(NewsBean.News.NEWS_ID_PATH_POSITION);
                String finalWhere = "_id = " + rowId;
                if (where != null) {
                    finalWhere = finalWhere + " AND " + where;
                }
                count = db.update("news", contentValues, finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
