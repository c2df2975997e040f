/*
 * A content provider over one SQLite database holding three tables with identical columns, one
 * table per icon size. The first path segment of each URI names the table. An optional second
 * segment is a row id, which where and whereArgs turn into an extra _id=? condition. The notify
 * query parameter only controls whether writes that change rows broadcast a change. query always
 * registers its URI for change notifications.
 */
package com.garteTra.launcher.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The launcher's items: the default table, the small one and the large one, one per icon size
 * type. A URI names a table, or one row of it after the table's name.
 */
public class LauncherProvider extends ContentProvider {
	public static final String AUTHORITY = "com.coco.launcher.settings";
	/**
	 * Index 0 is the default table, 1 the small one and 2 the large one; tableUri and rowUri index
	 * into this array.
	 */
	static final String[] TABLES = { "favorites", "favorites_small", "favorites_large" };

	/**
	 * Static fields initialise in order, so TABLES must stay declared above these URIs or tableUri
	 * would index a null array.
	 */
	public static final Uri CONTENT_URI = tableUri(0, true);
	public static final Uri CONTENT_URI_NO_NOTIFY = tableUri(0, false);
	public static final Uri CONTENT_URI_SMALL = tableUri(1, true);
	public static final Uri CONTENT_URI_SMALL_NO_NOTIFY = tableUri(1, false);
	public static final Uri CONTENT_URI_LARGE = tableUri(2, true);
	public static final Uri CONTENT_URI_LARGE_NO_NOTIFY = tableUri(2, false);

	private SQLiteOpenHelper mOpenHelper;

	private static Uri tableUri(int table, boolean notify) {
		return Uri.parse("content://" + AUTHORITY + "/" + TABLES[table] + "?notify=" + notify);
	}

	private static Uri rowUri(int table, long id, boolean notify) {
		return Uri.parse("content://" + AUTHORITY + "/" + TABLES[table] + "/" + id
				+ "?notify=" + notify);
	}

	public static Uri getContentUri(long id, boolean notify) {
		return rowUri(0, id, notify);
	}

	public static Uri getSmallContentUri(long id, boolean notify) {
		return rowUri(1, id, notify);
	}

	public static Uri getLargeContentUri(long id, boolean notify) {
		return rowUri(2, id, notify);
	}

	@Override
	public boolean onCreate() {
		// At version 1, onCreate runs only when the database file does not yet exist, and it
		// creates all three tables at once.
		mOpenHelper = new SQLiteOpenHelper(getContext(), "launcher.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Every table gets the same columns, so the same ContentValues fit any of the
				// three.
				for (String table : TABLES) {
					db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY,"
							+ "title TEXT,intent TEXT,container INTEGER,screen INTEGER,"
							+ "cellX INTEGER,cellY INTEGER,x INTEGER,y INTEGER,angle INTEGER,"
							+ "itemType INTEGER,iconType INTEGER,iconPackage TEXT,"
							+ "iconResource TEXT,icon BLOB)");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// SQLiteOpenHelper opens the database lazily, on the first getReadableDatabase or
		// getWritableDatabase call.
		return true;
	}

	private static String where(Uri uri, String selection) {
		// A row URI such as favorites/5 has two segments and adds _id=? to the caller's selection;
		// a table URI passes the selection through unchanged.
		return uri.getPathSegments().size() > 1 ? DatabaseUtils.concatenateWhere(selection,
				"_id=?") : selection;
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		// The id from the second segment goes after the caller's own arguments, matching the _id=?
		// that concatenateWhere placed last.
		return uri.getPathSegments().size() > 1 ? DatabaseUtils.appendSelectionArgs(
				selectionArgs, new String[] { uri.getPathSegments().get(1) }) : selectionArgs;
	}

	private void notifyChange(Uri uri, int count) {
		// A change is sent only when at least one row changed and notify is absent or anything but
		// "false"; e.g. ?notify=false, or a delete that hit no rows, stays silent.
		if (count > 0 && !"false".equals(uri.getQueryParameter("notify")))
			getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = mOpenHelper.getReadableDatabase().query(uri.getPathSegments().get(0),
				projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null,
				sortOrder);
		// Registering the URI lets observers of this cursor hear later notifyChange calls made on
		// that URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0);
		long id = mOpenHelper.getWritableDatabase().insert(table, null, values);
		// SQLite reports a failed insert as -1, so the caller gets null and no notification is
		// sent.
		if (id < 0)
			return null;
		// The change is announced on the caller's URI, so its notify parameter still applies.
		notifyChange(uri, 1);
		return Uri.parse("content://" + AUTHORITY + "/" + table + "/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(uri.getPathSegments().get(0),
				where(uri, selection), whereArgs(uri, selectionArgs));
		// The number of deleted rows decides whether a change is broadcast.
		notifyChange(uri, count);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(uri.getPathSegments().get(0),
				values, where(uri, selection), whereArgs(uri, selectionArgs));
		// An update that matched no rows sends no notification.
		notifyChange(uri, count);
		return count;
	}
}
