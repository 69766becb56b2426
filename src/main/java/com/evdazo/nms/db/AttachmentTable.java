package com.evdazo.nms.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.nms.model.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * attachment_table: the files of each message, keyed by the message id in nms_id.
 */
public final class AttachmentTable extends TableDatabase {

	public AttachmentTable(Context context) {
		super(context, "attachment_table");
		// onCreate runs only for the helper that creates the file, so the table is made here.
		onCreate(getWritableDatabase());
	}

	/**
	 * Never null: an empty list when the message has no files or the query fails. The database
	 * stays open for the caller.
	 */
	public List queryByNmsId(String nmsId) {
		ArrayList<Attachment> list = new ArrayList<Attachment>();
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query("attachment_table", null, "nms_id=?",
					new String[] { nmsId }, null, null, "_id ASC");
			while (cursor.moveToNext()) {
				Attachment a = new Attachment();
				a.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				a.nmsId = cursor.getInt(cursor.getColumnIndexOrThrow("nms_id"));
				a.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				a.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				a.displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
				a.uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
				a.filePath = cursor.getString(cursor.getColumnIndexOrThrow("real_path"));
				a.lastPathSegment = cursor.getString(cursor.getColumnIndexOrThrow("last_path_segment"));
				list.add(a);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/** Removes every file row of the message nmsId. */
	@Override
	public void deleteById(int nmsId) {
		getWritableDatabase().delete("attachment_table", "nms_id = ?",
				new String[] { Integer.toString(nmsId) });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS attachment_table (_id INTEGER primary key autoincrement,"
				+ " type INTEGER, name text, display_name text, uri text, real_path text,"
				+ " last_path_segment text, nms_id INTEGER)");
	}
}
