/*
 * Exposes a single SQLite table of scores through a ContentProvider, serving either the whole
 * table or one row picked by the numeric id at the end of the URI. setupUris fills the static URI
 * matcher and column map, and it must run before any call that matches a URI. Each write notifies
 * the content resolver, and query cursors watch their URI, so observers reload after inserts,
 * updates and deletes. The database is created on first open and dropped and rebuilt on any
 * version change.
 */
package com.talvevio.app.fruitcut3d.score;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class ScoreClientProvider extends ContentProvider {

	/**
	 * Shared by every instance and null until setupUris runs.
	 */
	private static UriMatcher uriMatcher;
	/**
	 * Maps the column names callers may request to table columns; SQLiteQueryBuilder uses it to
	 * resolve the projection.
	 */
	private static HashMap<String, String> projectionMap;
	private ScoreDatabaseHelper dbHelper;

	public static void setupUris() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the whole table. Code 2 is one row, where # matches only a numeric id.
		uriMatcher.addURI("com.talvevio.app.fruitcut3d.score.ScoreClientProvider", "score", 1);
		uriMatcher.addURI("com.talvevio.app.fruitcut3d.score.ScoreClientProvider", "score/#", 2);

		projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("mode_id", "mode_id");
		projectionMap.put("score_value", "score_value");
		projectionMap.put("mode_id", "mode_id");
		projectionMap.put("user_name", "user_name");
		projectionMap.put("date", "date");
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		// Adds the row id to any caller condition, so "mode_id=1" on score/5 becomes "mode_id=1
		// AND _id=5", then falls through to the shared delete.
		case 2:
			where = (where == null ? "" : where + " AND ") + "_id=" + uri.getLastPathSegment();
		case 1:
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int count = db.delete("score", where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.example.notes";
		case 2:
			return "vnd.android.cursor.item/vnd.example.notes";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows can only be added through the table URI, not through a row URI.
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db
				.insert("score", null, values != null ? new ContentValues(
						values) : new ContentValues());
		// SQLiteDatabase.insert returns -1 on failure, so any non-positive id is reported as an
		// error. On success, the returned URI names the new row.
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(ScoreContract.ScoreColumns.contentUri,
					rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// The database is not opened here; the helper opens it on the first read or write.
		dbHelper = new ScoreDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("score");
		qb.setProjectionMap(projectionMap);
		switch (uriMatcher.match(uri)) {
		case 1:
			break;
		case 2:
			where = (where == null ? "" : where + " AND ") + "_id=" + uri.getLastPathSegment();
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = qb.query(db, projection, where, whereArgs, null, null,
				sortOrder);
		// Lets the cursor learn of changes that the write methods notify on this URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only the table URI is accepted, so a row URI cannot narrow an update; callers must
		// filter with where.
		switch (uriMatcher.match(uri)) {
		case 1:
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int count = db
				.update("score", values, where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static class ScoreDatabaseHelper extends SQLiteOpenHelper {

		ScoreDatabaseHelper(Context context) {
			// Version 1 of score.db. Changing this number triggers onUpgrade on devices with an
			// existing database.
			super(context, "score.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		private void createTable(SQLiteDatabase db) {
			String createQuery = "CREATE TABLE score (_id INTEGER PRIMARY KEY,score_value FLOAT,mode_id INTEGER,user_name TEXT,date TEXT);";
			db.execSQL(createQuery);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("ScoreClientProvider", "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			// Dropping and recreating the table loses every stored score on any version change.
			db.execSQL("DROP TABLE IF EXISTS score");
			onCreate(db);
		}

	}

}
