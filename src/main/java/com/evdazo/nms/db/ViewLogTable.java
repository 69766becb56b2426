package com.evdazo.nms.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * nmsviewlog_table: one row each time a message is viewed, sent to the server once a day.
 */
public final class ViewLogTable extends TableDatabase {

	public ViewLogTable(Context context) {
		super(context, "nmsviewlog_table");
		// Nothing else creates this table.
		onCreate(getWritableDatabase());
	}

	/** Sorts as text, so view_datetime can be compared in SQL. */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String formatDateTime(Date date) {
		return formatDate(date);
	}

	/** Rows viewed before date, those of one message together; null on error. */
	public Cursor queryBefore(Date date) {
		try {
			return getReadableDatabase().query("nmsviewlog_table", null, "view_datetime<?",
					new String[] { formatDateTime(date) }, null, null, "nms_id, _id");
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS nmsviewlog_table (_id INTEGER primary key autoincrement,"
				+ " domain text, url text, nms_id text, view_datetime text)");
	}
}
