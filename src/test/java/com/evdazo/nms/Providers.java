package com.evdazo.nms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

/** The system's content providers that the app reads, kept in SQLite as the phone keeps them. */
final class Providers {
	abstract static class Sql extends ContentProvider {
		SQLiteDatabase db;

		abstract String schema();

		abstract String table(Uri uri);

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			for (String create : schema().split(";"))
				db.execSQL(create);
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(table(uri), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, "" + db.insert(table(uri), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** content://sms: the SMS inbox. */
	public static final class Sms extends Sql {
		String schema() {
			return "create table sms (_id integer primary key autoincrement, address text, read integer, body text)";
		}

		String table(Uri uri) {
			return "sms";
		}
	}

	/** content://com.android.contacts: contacts and their phone numbers. */
	public static final class Contacts extends Sql {
		String schema() {
			return "create table contacts (_id integer primary key autoincrement, display_name text);"
					+ "create table phones (_id integer primary key autoincrement, contact_id integer, data1 text)";
		}

		String table(Uri uri) {
			return uri.getPath().startsWith("/contacts") ? "contacts" : "phones";
		}

		void add(String name, String number) {
			ContentValues contact = new ContentValues();
			contact.put("display_name", name);
			ContentValues phone = new ContentValues();
			phone.put("contact_id", db.insert("contacts", null, contact));
			phone.put("data1", number);
			db.insert("phones", null, phone);
		}
	}

	/** content://media: the pictures a gallery hands out. */
	public static final class Media extends Sql {
		String schema() {
			return "create table images (_id integer primary key autoincrement, _data text, _display_name text, _size integer)";
		}

		String table(Uri uri) {
			return "images";
		}

		/** A picture's own address asks for that row; the table's address takes the selection. */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if ("media".equals(uri.getLastPathSegment()))
				return super.query(uri, projection, selection, args, order);
			return super.query(uri, projection, "_id=?", new String[] { uri.getLastPathSegment() }, order);
		}

		/** The scanner's answer for a file the camera is to write: no picture address yet. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}
	}
}
