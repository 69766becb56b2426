/*
 * Wraps one named table in the shared nms_db file. The subclass supplies the table name and its
 * onCreate, and the generic query, update and delete helpers act on that table through its _id
 * column. The query methods return a cursor already on its first row, or null if the query threw,
 * and the caller must close it.
 */
package com.evdazo.nms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.Time;

/**
 * Each subclass owns one table in the shared nms_db file, made when the helper opens it.
 */
public abstract class TableDatabase extends SQLiteOpenHelper {
	private String tableName;

	/**
	 * Set once at construction and read by NmsMessageDatabase to format receive dates.
	 */
	Time createdTime;

	public TableDatabase(Context context, String tableName) {
		// Every subclass shares this file name and version 4. The version is stored once in the
		// file, so after it rises only the first helper to open the file gets onUpgrade.
		super(context, "nms_db", null, 4);
		this.tableName = tableName;

		createdTime = new Time();
		createdTime.setToNow();
	}

	public final long insertRow(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		return db.insert(tableName, null, values);
	}

	public final Cursor queryById(int id) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query(tableName, null, "_id=?", new String[] { Integer
					.toString(id) }, null, null, "_id DESC");
			if (cursor != null)
				cursor.moveToFirst();
		} catch (RuntimeException e) {
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * column goes into the SQL text as it is and only value is bound, so column must be a real
	 * column name; rows come newest _id first.
	 */
	public final Cursor queryByColumn(String column, String value) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query(tableName, null, column + "=?",
					new String[] { value }, null, null, "_id DESC");
			if (cursor != null)
				cursor.moveToFirst();
		} catch (RuntimeException e) {
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * A null selection returns every row, newest _id first; subclasses may override this, as
	 * CacheDatabase does.
	 */
	public Cursor queryRows(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query(tableName, null, selection, selectionArgs, null,
					null, "_id DESC");
			if (cursor != null)
				cursor.moveToFirst();
		} catch (RuntimeException e) {
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Deletes every row of this table by dropping it, then rebuilds it through the subclass's
	 * onCreate.
	 */
	public final void dropAndRecreate() {
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}

	public final void updateById(int id, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArgs = { Integer.toString(id) };
		db.update(tableName, values, "_id = ?", whereArgs);
	}

	public final void updateColumnById(int id, String column, String value) {
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArgs = { Integer.toString(id) };
		ContentValues values = new ContentValues();
		values.put(column, value);

		db.update(tableName, values, "_id = ?", whereArgs);
	}

	public void deleteById(int id) {
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArgs = { Integer.toString(id) };
		db.delete(tableName, "_id = ?", whereArgs);
	}

	public final void updateByValues(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// The row is chosen by the _id entry inside values, which must be a String or the cast
		// throws ClassCastException; _id is also written as part of the update. For example,
		// {_id="5", read="1"} sets read on row 5.
		String[] whereArgs = { (String) values.get("_id") };
		db.update(tableName, values, "_id = ?", whereArgs);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db
				.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
						+ " (_id INTEGER primary key autoincrement)");
	}

	/**
	 * The file is shared, so SQLiteOpenHelper runs onCreate only for the helper that made it. Each
	 * helper makes its own table when it opens the file.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		onCreate(db);
	}

	/**
	 * Drops the table with its rows and recreates it; NmsMessageDatabase overrides this so that it
	 * keeps its rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}
}
