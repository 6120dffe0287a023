/*
 * Generic SQLite-backed provider: each subclass gives the authority, path, table, default order
 * and a helper, which is created in onCreate. Each query or write maps its URI to the whole table
 * or to one row by _id. Every write bumps a counter and notifies the written URI, and cursors
 * compare that counter to catch writes that land before a loader starts observing.
 */
package com.garlario.parent.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Content provider for one cached table, following NewsProvider: a collection URI and an item URI
 * by _id; inserts carrying "__sql_insert_or_replace__" replace the row with the same unique id.
 * Projections may use aliases and aggregates, and the sort order is passed on as given (it may end
 * in a limit); an empty one means the table's default order.
 */
public abstract class TableProvider extends ContentProvider {

	/**
	 * Key callers put in ContentValues to ask for replace; it is stripped before the write so it
	 * never reaches the table as a column.
	 */
	private static final String INSERT_OR_REPLACE = "__sql_insert_or_replace__";
	private static final int ITEMS = 1;
	private static final int ITEM = 2;

	private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final String mTable;
	private final String mDefaultSortOrder;
	private final Uri mItemUriBase;
	private SQLiteOpenHelper mOpenHelper;
	/** Counts the writes, so a cursor can tell whether one happened since its query. */
	private final AtomicInteger mWrites = new AtomicInteger();

	protected TableProvider(String authority, String path, String table, String defaultSortOrder) {
		mUriMatcher.addURI(authority, path, ITEMS);
		mUriMatcher.addURI(authority, path + "/#", ITEM);
		mTable = table;
		mDefaultSortOrder = defaultSortOrder;
		// Ends in "/" so insert can append the new row id, giving an item URI that matches the
		// ITEM pattern.
		mItemUriBase = Uri.parse("content://" + authority + "/" + path + "/");
	}

	protected abstract SQLiteOpenHelper createHelper();

	@Override
	public boolean onCreate() {
		mOpenHelper = createHelper();
		return true;
	}

	private String where(Uri uri, String where) {
		switch (mUriMatcher.match(uri)) {
			case ITEMS:
				return where;
			case ITEM:
				// A URI ending in /7 with selection "read=0" gives "_id=7 AND read=0"; a
				// non-numeric last segment never matches ITEM.
				String byId = "_id=" + ContentUris.parseId(uri);
				return where == null ? byId : byId + " AND " + where;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(mTable);
		String orderBy = TextUtils.isEmpty(sortOrder) ? mDefaultSortOrder : sortOrder;
		// Taken before the query runs, so a write that lands between the query and observer
		// registration is still detected.
		final int writes = mWrites.get();
		Cursor c = qb.query(mOpenHelper.getReadableDatabase(), projection, where(uri, selection),
				selectionArgs, null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return new CursorWrapper(c) {
			@Override
			public void registerContentObserver(ContentObserver observer) {
				super.registerContentObserver(observer);
				// A write since the query was notified before this observer watched: pass it on.
				if (mWrites.get() != writes) {
					observer.dispatchChange(false, null);
				}
			}
		};
	}

	@Override
	public String getType(Uri uri) {
		// Any URI that is not an item URI, unknown ones included, gets the directory type.
		return (mUriMatcher.match(uri) == ITEM ? "vnd.android.cursor.item/vnd.parent." : "vnd.android.cursor.dir/vnd.parent.") + mTable;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		long rowId = insertRow(uri, contentValues);
		notifyWrite(uri);
		return ContentUris.withAppendedId(mItemUriBase, rowId);
	}

	/**
	 * Inserts all rows in one transaction and notifies once, so a loader never sees part of them.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// A row that insert or replace rejects returns -1 instead of throwing, so the rest still
		// commit; an exception, such as from an item URI, rolls back all.
		db.beginTransaction();
		try {
			for (ContentValues row : values) {
				insertRow(uri, row);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyWrite(uri);
		// The count of rows given, not of rows stored.
		return values.length;
	}

	private long insertRow(Uri uri, ContentValues contentValues) {
		if (mUriMatcher.match(uri) != ITEMS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Copied so removing the marker leaves the caller's values intact.
		ContentValues values = new ContentValues(contentValues);
		boolean replace = Boolean.TRUE.equals(values.getAsBoolean(INSERT_OR_REPLACE));
		values.remove(INSERT_OR_REPLACE);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Replace uses SQLite's REPLACE conflict handling, so the table's unique constraint
		// decides which old row is deleted.
		return replace ? db.replace(mTable, null, values) : db.insert(mTable, null, values);
	}

	private void notifyWrite(Uri uri) {
		// Raised before the notification, so a query started in response already records the new
		// count and does not dispatch again.
		mWrites.incrementAndGet();
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(mTable, where(uri, where), whereArgs);
		notifyWrite(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().update(mTable, values, where(uri, where), whereArgs);
		notifyWrite(uri);
		return count;
	}
}
