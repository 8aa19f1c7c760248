/*
 * Stores tasks in one SQLite table and serves it through a content provider, addressed either as
 * the whole table or as one row by its id appended to CONTENT_URI. Query, update and delete all
 * pass through whereFor and argsFor. For a row URI, those two put an "_id = ?" test and its id
 * ahead of the caller's own selection and arguments. Insert accepts only the table URI. The helper
 * made in onCreate opens the database file only when a read or write first asks for it.
 */
package com.galdador.android.tasks.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stores the tasks in one SQLite table. The int constants are the column indexes of a query with a
 * null projection.
 */
public class TaskProvider extends ContentProvider {
	public static final String AUTHORITY = "com.galdador.android.tasksprovider";
	private static final String TABLE = "tasks";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

	/**
	 * Each index is the column's position in the CREATE TABLE statement below, so adding or moving
	 * a column there shifts these. For example, snooze is the ninth column, hence SNOOZE = 8.
	 */
	public static final int ID = 0;
	public static final int SUMMARY = 1;
	public static final int COMPLETED = 2;
	public static final int PRIORITY = 3;
	public static final int NOTE_TEXT = 4;
	public static final int DUEDATE = 5;
	public static final int ALARM_ID = 6;
	public static final int ALARM_RINGTONE = 7;
	public static final int SNOOZE = 8;
	public static final int ALARM_DATETIME = 9;

	/** Open tasks before completed ones, then by priority, then by id. */
	private static final String DEFAULT_SORT_ORDER = "completed, priority, _id";

	/**
	 * Match codes returned by sUriMatcher; any other URI matches as UriMatcher.NO_MATCH and is
	 * rejected with IllegalArgumentException.
	 */
	private static final int TASKS = 1;
	private static final int TASK_ID = 2;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, TABLE, TASKS);
		// "#" matches only a numeric segment, so "tasks/abc" gets no match and fails in whereFor
		// or getType.
		sUriMatcher.addURI(AUTHORITY, TABLE + "/#", TASK_ID);
	}

	private DatabaseHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Database file name and schema version 1; the version is what SQLiteOpenHelper
			// compares to decide on onUpgrade.
			super(context, "tasks.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The defaults give a row inserted without them completed 0, priority 1 and every
			// alarm field 0.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " summary TEXT, completed INTEGER DEFAULT 0, priority INTEGER DEFAULT 1,"
					+ " note_text TEXT, duedate INTEGER DEFAULT 0, alarm_id INTEGER DEFAULT 0,"
					+ " alarm_ringtone TEXT, snooze INTEGER DEFAULT 0,"
					+ " alarm_datetime INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; returning true reports the provider as loaded.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case TASKS:
			return "vnd.android.cursor.dir/vnd.galdador.task";
		case TASK_ID:
			return "vnd.android.cursor.item/vnd.galdador.task";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// A null or empty sort order falls back to open-first, priority, id order.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = DEFAULT_SORT_ORDER;
		}
		// whereFor runs before argsFor and throws for an unknown URI, so a bad URI never reaches
		// the database.
		return mOpenHelper.getReadableDatabase().query(TABLE, projection, whereFor(uri, selection),
				argsFor(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A row URI is refused here, since an insert cannot target an existing id.
		if (sUriMatcher.match(uri) != TASKS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes null; row 5 becomes
		// CONTENT_URI/5.
		return rowId < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// With the table URI and a null selection this changes every row.
		return mOpenHelper.getWritableDatabase().update(TABLE, values, whereFor(uri, selection),
				argsFor(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Same narrowing as update, so CONTENT_URI/7 deletes at most row 7.
		return mOpenHelper.getWritableDatabase().delete(TABLE, whereFor(uri, selection),
				argsFor(uri, selectionArgs));
	}

	/** The caller's selection, narrowed to the row's id for CONTENT_URI/<id>. */
	private static String whereFor(Uri uri, String selection) {
		switch (sUriMatcher.match(uri)) {
		case TASKS:
			return selection;
		case TASK_ID:
			// For CONTENT_URI/7 with selection "completed = ?", this gives "_id = ? AND (completed
			// = ?)"; the brackets keep an OR in the caller's clause from widening the match beyond
			// row 7.
			return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** The caller's arguments, after the row's id for CONTENT_URI/<id>. */
	private static String[] argsFor(Uri uri, String[] selectionArgs) {
		if (sUriMatcher.match(uri) != TASK_ID) {
			return selectionArgs;
		}
		// A null argument array counts as none, giving a one-element array.
		int extra = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[extra + 1];
		// The id binds the first "?", which whereFor placed first; for CONTENT_URI/7 and arguments
		// {"1"} the result is {"7", "1"}.
		args[0] = uri.getLastPathSegment();
		for (int i = 0; i < extra; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}
}
