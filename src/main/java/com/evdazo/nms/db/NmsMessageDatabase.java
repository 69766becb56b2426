/*
 * Stores messages in nms_table, one row per message under an autoincrement _id. insertMessage adds
 * a row unless one already holds the url built from the message content. findById and
 * findByNmsUrlId turn the first row of their lookup back into an NmsMessage. updateMessage
 * rewrites the core columns, and updateMetaById fills the sender and icon columns that insert
 * leaves unset. onUpgrade adds the columns that older schema versions lack, and onCreate, which
 * the base class also runs on every open, makes the full table.
 */
package com.evdazo.nms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.StringUtils;

/**
 * nms表
 * */
public final class NmsMessageDatabase extends TableDatabase {

	/**
	 * Opens the shared database file; the table itself is made when a handle is first taken,
	 * through onCreate or onOpen.
	 */
	public NmsMessageDatabase(Context context) {
		super(context, "nms_table");
	}

	/**
	 * Returns the new row id. It returns 0 when nothing was inserted because a matching url exists
	 * or the lookup failed, and -1 when SQLiteDatabase.insert itself fails.
	 */
	public final long insertMessage(NmsMessage nmsMessage) {
		SQLiteDatabase db = getWritableDatabase();
		long index = 0;

		// Holds every column except _id and the four that updateMetaById writes, so on a new row
		// icon_type takes its default '0' and nms_id, from_user_id and from_user_name stay null.
		ContentValues val = new ContentValues();

		val.put("type", nmsMessage.type);
		val.put("url", nmsMessage.url);
		val.put("nms_url_id", nmsMessage.nmsUrlId);
		val.put("comments_id", nmsMessage.commentsId);
		val.put("msisdn", nmsMessage.msisdn);
		val.put("subject", nmsMessage.subject);
		val.put("content", nmsMessage.content);
		val.put("receive_date", nmsMessage.receiveDate);

		// read is kept as text: true becomes "1" and false becomes "0", which the finders decode.
		if (nmsMessage.read) {
			val.put("read", "1");
		} else {
			val.put("read", "0");
		}
		val.put("download_count", nmsMessage.downloadCount);
		val.put("status", nmsMessage.status);
		val.put("send_time", nmsMessage.sendTime);
		val.put("actual_user_iD", nmsMessage.actualUserId);
		val.put("origin_id", nmsMessage.originId);

		// The duplicate check compares the url column with the value StringUtils.buildMessageUrl
		// derives from the content, not with nmsMessage.url as put in val.
		Cursor cursor = queryByColumn("url", StringUtils.buildMessageUrl(nmsMessage.content));
		// A null cursor means the lookup threw and queryByColumn printed the error; that case also
		// skips the insert and leaves index at 0.
		if (cursor == null || cursor.getCount() > 0) {
			// 已有相同url的记录时不重复插入
		} else {
			index = db.insert("nms_table", null, val);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return index;
	}

	/**
	 * Maps the row whose _id equals index into a new NmsMessage. It returns null when there is no
	 * such row or the query failed, and the cursor is closed on both paths.
	 */
	public final NmsMessage findById(int index) {
		Cursor cursor = queryById(index);
		NmsMessage nmsMessage;

		if (cursor != null && cursor.getCount() > 0) {
			// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a
			// table that still lacks an upgrade column makes this throw instead of returning null.
			int idIndex = cursor.getColumnIndexOrThrow("_id");
			int urlIndex = cursor.getColumnIndexOrThrow("url");
			int msisdnIndex = cursor.getColumnIndexOrThrow("msisdn");
			int subjectIndex = cursor.getColumnIndexOrThrow("subject");
			int contentIndex = cursor.getColumnIndexOrThrow("content");
			int receiveDateIndex = cursor.getColumnIndexOrThrow("receive_date");
			int readIndex = cursor.getColumnIndexOrThrow("read");
			int downloadCountIndex = cursor.getColumnIndexOrThrow("download_count");
			int nmsTypeIndex = cursor.getColumnIndexOrThrow("nms_id");
			int actualUserIdIndex = cursor.getColumnIndexOrThrow("actual_user_iD");
			int fromUserIndex = cursor.getColumnIndexOrThrow("from_user_id");
			int fromUserNameIndex = cursor.getColumnIndexOrThrow("from_user_name");
			int sendTimeIndex = cursor.getColumnIndexOrThrow("send_time");
			int typeIndex = cursor.getColumnIndexOrThrow("type");
			int statusIndex = cursor.getColumnIndexOrThrow("status");
			int originIdIndex = cursor.getColumnIndexOrThrow("origin_id");
			int iconTypeIndex = cursor.getColumnIndexOrThrow("icon_type");
			int nmsUrlIdIndex = cursor.getColumnIndexOrThrow("nms_url_id");
			int commentsIdIndex = cursor.getColumnIndexOrThrow("comments_id");

			nmsMessage = new NmsMessage();
			nmsMessage.id = cursor.getInt(idIndex);
			nmsMessage.url = cursor.getString(urlIndex);
			nmsMessage.msisdn = cursor.getString(msisdnIndex);
			nmsMessage.subject = cursor.getString(subjectIndex);
			nmsMessage.content = cursor.getString(contentIndex);
			nmsMessage.nmsId = cursor.getString(nmsTypeIndex);
			nmsMessage.actualUserId = cursor.getString(actualUserIdIndex);
			nmsMessage.fromUserId = cursor.getString(fromUserIndex);
			nmsMessage.fromUserName = cursor.getString(fromUserNameIndex);
			nmsMessage.sendTime = cursor.getString(sendTimeIndex);
			// receiveDate comes back as StringUtils.formatDisplayTime of the stored text and
			// createdTime, the time this helper was built, not as the raw value. A message read
			// here and passed to updateMessage therefore writes that formatted value back to
			// receive_date.
			nmsMessage.receiveDate = StringUtils.formatDisplayTime(createdTime, cursor.getString(receiveDateIndex));
			// Any non-null text other than "0" reads as true, so "1" gives true while "0" or a
			// null column gives false.
			if (cursor.getString(readIndex) != null && !cursor.getString(readIndex).equals("0")) {
				nmsMessage.read = true;
			} else {
				nmsMessage.read = false;
			}
			nmsMessage.downloadCount = cursor.getInt(downloadCountIndex);
			nmsMessage.type = cursor.getInt(typeIndex);
			nmsMessage.status = cursor.getInt(statusIndex);
			nmsMessage.originId = cursor.getString(originIdIndex);
			nmsMessage.iconType = cursor.getString(iconTypeIndex);
			nmsMessage.nmsUrlId = cursor.getString(nmsUrlIdIndex);
			nmsMessage.commentsId = cursor.getString(commentsIdIndex);

			cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
			nmsMessage = null;
		}
		return nmsMessage;
	}

	/**
	 * Overwrites the columns insertMessage writes on the row whose _id equals nmsMessage.id; an id
	 * with no row changes nothing. The four metadata columns keep their values.
	 */
	public final void updateMessage(NmsMessage nmsMessage) {
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArgs = { String.valueOf(nmsMessage.id) };
		ContentValues val = new ContentValues();

		val.put("type", nmsMessage.type);
		val.put("url", nmsMessage.url);
		val.put("nms_url_id", nmsMessage.nmsUrlId);
		val.put("comments_id", nmsMessage.commentsId);
		val.put("msisdn", nmsMessage.msisdn);
		val.put("subject", nmsMessage.subject);
		val.put("content", nmsMessage.content);
		val.put("receive_date", nmsMessage.receiveDate);

		if (nmsMessage.read) {
			val.put("read", "1");
		} else {
			val.put("read", "0");
		}
		val.put("download_count", nmsMessage.downloadCount);
		val.put("status", nmsMessage.status);
		val.put("send_time", nmsMessage.sendTime);
		val.put("actual_user_iD", nmsMessage.actualUserId);
		val.put("origin_id", nmsMessage.originId);

		db.update("nms_table", val, "_id = ?", whereArgs);
	}

	/**
	 * Writes the sender and display metadata for one row by _id. nmsType is stored in the nms_id
	 * column, which the finders read back into nmsId.
	 */
	public final void updateMetaById(int index, String nmsType,
			String actualUserId, String fromUserId, String fromUserName,
			String subject, String sendTime, String iconType,
			String commentsId) {
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArgs = { Integer.toString(index) };
		ContentValues val = new ContentValues();
		
		val.put("nms_id", nmsType);
		val.put("actual_user_iD", actualUserId);
		val.put("from_user_id", fromUserId);
		val.put("from_user_name", fromUserName);
		val.put("subject", subject);
		val.put("send_time", sendTime);
		val.put("icon_type", iconType);
		val.put("comments_id", commentsId);

		db.update("nms_table", val, "_id = ?", whereArgs);
	}

	/**
	 * Same mapping as findById, but looked up by nms_url_id. When several rows share that value,
	 * the one with the highest _id is returned, because queryByColumn orders by _id descending.
	 */
	public final NmsMessage findByNmsUrlId(String nmsUrlId) {
		Cursor cursor = queryByColumn("nms_url_id", nmsUrlId);
		NmsMessage nmsMessage;

		if (cursor != null && cursor.getCount() > 0) {
			int idIndex = cursor.getColumnIndexOrThrow("_id");
			int urlIndex = cursor.getColumnIndexOrThrow("url");
			int msisdnIndex = cursor.getColumnIndexOrThrow("msisdn");
			int subjectIndex = cursor.getColumnIndexOrThrow("subject");
			int contentIndex = cursor.getColumnIndexOrThrow("content");
			int receiveDateIndex = cursor.getColumnIndexOrThrow("receive_date");
			int readIndex = cursor.getColumnIndexOrThrow("read");
			int downloadCountIndex = cursor.getColumnIndexOrThrow("download_count");
			int nmsTypeIndex = cursor.getColumnIndexOrThrow("nms_id");
			int actualUserIdIndex = cursor.getColumnIndexOrThrow("actual_user_iD");
			int fromUserIndex = cursor.getColumnIndexOrThrow("from_user_id");
			int fromUserNameIndex = cursor.getColumnIndexOrThrow("from_user_name");
			int sendTimeIndex = cursor.getColumnIndexOrThrow("send_time");
			int typeIndex = cursor.getColumnIndexOrThrow("type");
			int statusIndex = cursor.getColumnIndexOrThrow("status");
			int originIdIndex = cursor.getColumnIndexOrThrow("origin_id");
			int iconTypeIndex = cursor.getColumnIndexOrThrow("icon_type");
			int nmsUrlIdIndex = cursor.getColumnIndexOrThrow("nms_url_id");
			int commentsIdIndex = cursor.getColumnIndexOrThrow("comments_id");

			nmsMessage = new NmsMessage();
			nmsMessage.id = cursor.getInt(idIndex);
			nmsMessage.url = cursor.getString(urlIndex);
			nmsMessage.msisdn = cursor.getString(msisdnIndex);
			nmsMessage.subject = cursor.getString(subjectIndex);
			nmsMessage.content = cursor.getString(contentIndex);
			nmsMessage.nmsId = cursor.getString(nmsTypeIndex);
			nmsMessage.actualUserId = cursor.getString(actualUserIdIndex);
			nmsMessage.fromUserId = cursor.getString(fromUserIndex);
			nmsMessage.fromUserName = cursor.getString(fromUserNameIndex);
			nmsMessage.sendTime = cursor.getString(sendTimeIndex);
			nmsMessage.receiveDate = StringUtils.formatDisplayTime(createdTime, cursor.getString(receiveDateIndex));
			if (cursor.getString(readIndex) != null && !cursor.getString(readIndex).equals("0")) {
				nmsMessage.read = true;
			} else {
				nmsMessage.read = false;
			}
			nmsMessage.downloadCount = cursor.getInt(downloadCountIndex);
			nmsMessage.type = cursor.getInt(typeIndex);
			nmsMessage.status = cursor.getInt(statusIndex);
			nmsMessage.originId = cursor.getString(originIdIndex);
			nmsMessage.iconType = cursor.getString(iconTypeIndex);
			nmsMessage.nmsUrlId = cursor.getString(nmsUrlIdIndex);
			nmsMessage.commentsId = cursor.getString(commentsIdIndex);

			cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
			nmsMessage = null;
		}
		return nmsMessage;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			// Because of IF NOT EXISTS, the repeat call on each open does nothing once the table
			// exists. It also never adds columns to an older table; onUpgrade does that.
			db.execSQL("CREATE TABLE IF NOT EXISTS nms_table (" +
					"_id INTEGER primary key autoincrement," +
					"url text," +
					"msisdn text," +
					"subject text," +
					"content text," +
					"receive_date text," +
					"nms_id text," +
					"actual_user_iD text," +
					"from_user_id text," +
					"from_user_name text," +
					"send_time text," +
					"read text," +
					"download_count INTEGER," +
					"type INTEGER," +
					"status INTEGER," +
					"origin_id text(32) default '-1'," +
					"icon_type text(32) default '0'," +
					"nms_url_id text(32) default '-1'," +
					"comments_id text(32) default '-1'" +
					")");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when the file's stored version is below 4. Each case adds every column that version
	 * lacks and then breaks, so no fall-through is needed: from version 2 it adds nms_url_id and
	 * comments_id, and from 3 only comments_id. Any other old version drops the table with its
	 * rows and rebuilds it.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			switch(oldVersion) {
				case 1:
					db.execSQL("alter table nms_table add column origin_id text(32) default '-1';");
					db.execSQL("alter table nms_table add column icon_type text(32) default '0';");
					db.execSQL("alter table nms_table add column nms_url_id text(32) default '-1';");
					db.execSQL("alter table nms_table add column comments_id text(32) default '-1';");
					break;
				case 2:
					db.execSQL("alter table nms_table add column nms_url_id text(32) default '-1';");
					db.execSQL("alter table nms_table add column comments_id text(32) default '-1';");
					break;
				case 3:
					db.execSQL("alter table nms_table add column comments_id text(32) default '-1';");
					break;
				default:
					db.execSQL("DROP TABLE IF EXISTS nms_table");
					onCreate(db);
					break;
			}
		} catch (SQLException e) {
			// The SQLException is only logged, so it does not stop the helper from recording the
			// new version.
			Log.e("9588", e.toString());
		}
	}
}
