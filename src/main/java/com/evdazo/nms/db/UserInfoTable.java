/*
 * Reads profiles by phone number from userinfo_table. The constructor makes sure the table exists,
 * and findByMsisdn asks the base class's queryByColumn for matching rows and copies the columns
 * into a UserProfile, returning null when there is no cursor or no row.
 */
package com.evdazo.nms.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.nms.model.UserProfile;

/**
 * userinfo_table: the nickname and head of each known number. UserInfoCache writes it.
 */
public final class UserInfoTable extends TableDatabase {

	public UserInfoTable(Context context) {
		super(context, "userinfo_table");
		// CREATE TABLE IF NOT EXISTS does nothing when the table is already there, so every
		// construction can run it.
		onCreate(getWritableDatabase());
	}

	/**
	 * Null when the number is unknown. The database stays open: UserInfoCache goes on writing
	 * through the same connection.
	 */
	public UserProfile findByMsisdn(String msisdn) {
		Cursor cursor = queryByColumn("msisdn", msisdn);
		// A null cursor from queryByColumn is treated the same as an unknown number.
		if (cursor == null)
			return null;
		try {
			// Zero rows means the number is unknown; the finally block still closes the cursor
			// before null is returned.
			if (cursor.getCount() == 0)
				return null;
			UserProfile profile = new UserProfile();
			profile.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
			profile.setMsisdn(cursor.getString(cursor.getColumnIndexOrThrow("msisdn")));
			profile.setImsi(cursor.getString(cursor.getColumnIndexOrThrow("imsi")));
			profile.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("nick_name")));
			profile.setHeadType(cursor.getInt(cursor.getColumnIndexOrThrow("head_type")));
			profile.setHeadId(cursor.getString(cursor.getColumnIndexOrThrow("head_id")));
			profile.setHeadFile(cursor.getString(cursor.getColumnIndexOrThrow("head_file")));
			profile.setHeadFileId(cursor.getString(cursor.getColumnIndexOrThrow("head_file_id")));
			profile.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
			return profile;
		} finally {
			// Only the cursor is closed, on every path through the try, including the early null
			// return.
			cursor.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names must match those read in findByMsisdn, since getColumnIndexOrThrow
		// throws IllegalArgumentException for a name the table lacks.
		db.execSQL("CREATE TABLE IF NOT EXISTS userinfo_table (_id INTEGER primary key autoincrement,"
				+ " msisdn text, imsi text, nick_name text, head_type INTEGER, head_id text,"
				+ " head_file text, head_file_id text, signature text)");
	}
}
