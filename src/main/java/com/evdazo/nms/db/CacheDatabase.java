/*
 * Keeps a table of text columns named key, data, type and time in the shared database file; the
 * constructor opens the file and makes sure the table exists, and queryRows returns matching rows
 * with the cursor on the first one.
 */
package com.evdazo.nms.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class CacheDatabase extends TableDatabase {
	public CacheDatabase(Context context) {
		super(context, "cache_table");

		// Falls back to a readable handle on SQLiteException so that the table check below still
		// runs.
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
		} catch (SQLiteException ex) {
			db = getReadableDatabase();
		}
		onCreate(db);
	}

	@Override
	public final Cursor queryRows(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// No ordering is passed, unlike the base query, because cache_table has no _id column
			// to order by.
			cursor = db.query("cache_table", null, selection, selectionArgs, null,
					null, null);
			if (cursor != null)
				cursor.moveToFirst();
		} catch (RuntimeException e) {
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS cache_table " + "("
					+ "key text" + "," + "data text" + "," + "type text" + ","
					+ "time text" + ")");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
