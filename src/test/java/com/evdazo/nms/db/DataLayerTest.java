/*
 * Checks the app's SQLite tables under Robolectric. A message goes in and comes back field by
 * field, and a second insert of the same message gives 0. Attachments are listed and deleted by
 * their message's id, a user profile is read back by its number, and view logs dated before a day
 * come back with each message's rows together.
 */
package com.evdazo.nms.db;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.model.UserProfile;
import com.evdazo.nms.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Sets every field to a distinct value so that the round trip can compare each one. The url is
	 * built from the content, so two messages with equal content also share a url.
	 */
	private static NmsMessage message(String content) {
		NmsMessage m = new NmsMessage();
		m.type = 0;
		m.status = 2;
		m.msisdn = "13800000001";
		m.subject = "Hello";
		m.content = content;
		m.url = StringUtils.buildMessageUrl(content);
		m.receiveDate = "01/02 03:04";
		m.sendTime = "2026-01-02 03:04:05";
		m.actualUserId = "13800000002";
		m.nmsUrlId = "77";
		m.commentsId = "88";
		m.originId = "-1";
		m.read = true;
		m.downloadCount = 1;
		return m;
	}

	@Test
	public void insertedMessageComesBackWholeAndDuplicatesAreSkipped() {
		new ViewLogTable(context).getWritableDatabase();
		NmsMessageDatabase db = new NmsMessageDatabase(context);
		// insertMessage returns a long row id; it is cast to int to compare with the int id field
		// of the message that is read back.
		int id = (int) db.insertMessage(message("13800000001:Hi http://h.example/77.nms"));
		assertTrue(id > 0);
		// A fresh message built from the same content is expected to give 0 instead of a second
		// row id, so a duplicate is skipped rather than stored again.
		assertEquals(0, messages_insertAgain("13800000001:Hi http://h.example/77.nms"));

		NmsMessage m = new NmsMessageDatabase(context).findById(id);
		assertEquals(id, m.id);
		assertEquals("13800000001", m.msisdn);
		assertEquals("Hello", m.subject);
		assertEquals("13800000001:Hi http://h.example/77.nms", m.content);
		assertEquals("2026-01-02 03:04:05", m.sendTime);
		assertEquals("13800000002", m.actualUserId);
		assertEquals("77", m.nmsUrlId);
		assertEquals("88", m.commentsId);
		assertTrue(m.read);
		assertEquals(1, m.downloadCount);
		assertEquals(2, m.status);
		// An id that has no row is expected to give null, not an exception or an empty message.
		assertNull(new NmsMessageDatabase(context).findById(id + 100));

		// getString is called without moving the cursor first, so queryByColumn is expected to
		// return it already on its first row.
		Cursor inbox = new NmsMessageDatabase(context).queryByColumn("type", "0");
		assertEquals(1, inbox.getCount());
		assertEquals("Hello", inbox.getString(inbox.getColumnIndex("subject")));
		inbox.close();
		// getCount is called straight away, so a query that matches nothing must give an empty
		// cursor, not null.
		Cursor outbox = new NmsMessageDatabase(context).queryByColumn("type", "1");
		assertEquals(0, outbox.getCount());
		outbox.close();
	}

	private long messages_insertAgain(String content) {
		return new NmsMessageDatabase(context).insertMessage(message(content));
	}

	@Test
	public void attachmentsAreListedAndDeletedByMessage() {
		AttachmentTable table = new AttachmentTable(context);
		// Empties the table first so that rows left over from other tests don't change the counts
		// below.
		table.dropAndRecreate();
		// Each row is a message id and a file name: two files for message 5 and one for message 6.
		for (String[] row : new String[][] { { "5", "a.jpg" }, { "5", "b.txt" }, { "6", "c.png" } }) {
			ContentValues v = new ContentValues();
			v.put("type", 0);
			v.put("name", row[1]);
			v.put("display_name", "shown " + row[1]);
			v.put("real_path", "/sdcard/NMS/MO/" + row[0] + "/" + row[1]);
			v.put("nms_id", Integer.valueOf(row[0]));
			table.insertRow(v);
		}
		// The id is passed as a string and a raw List of Attachment comes back. The first element
		// is a.jpg, the first one inserted.
		List list = table.queryByNmsId("5");
		assertEquals(2, list.size());
		Attachment first = (Attachment) list.get(0);
		assertEquals("a.jpg", first.name);
		assertEquals("shown a.jpg", first.displayName);
		// The real_path column is read into filePath and display_name into displayName.
		assertEquals("/sdcard/NMS/MO/5/a.jpg", first.filePath);
		assertEquals(5, first.nmsId);

		// Deleting by message id 5 removes both of its attachments and leaves message 6's row in
		// place.
		table.deleteById(5);
		assertTrue(table.queryByNmsId("5").isEmpty());
		assertEquals(1, table.queryByNmsId("6").size());
		// An id with no rows gives an empty ArrayList, not null, so callers can loop over the
		// result without a check.
		assertTrue(table.queryByNmsId("9") instanceof ArrayList);
	}

	@Test
	public void userInfoMapsColumnsAndLeavesDatabaseOpen() {
		UserInfoTable table = new UserInfoTable(context);
		// Rows are written straight through SQLiteDatabase, so this test covers only how
		// findByMsisdn reads and maps the columns.
		SQLiteDatabase db = table.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("msisdn", "13900000000");
		v.put("imsi", "460001234567890");
		v.put("nick_name", "Ann");
		v.put("head_type", 1);
		v.put("head_id", "42");
		v.put("head_file", "aGVsbG8=");
		v.put("head_file_id", "f9");
		v.put("signature", "hi");
		long id = db.insert("userinfo_table", null, v);

		UserProfile p = table.findByMsisdn("13900000000");
		// The _id that insert returned comes back as the profile's userId.
		assertEquals(id, p.getUserId());
		assertEquals("13900000000", p.getMsisdn());
		assertEquals("460001234567890", p.getImsi());
		assertEquals("Ann", p.getNickName());
		assertEquals(1, p.getHeadType());
		assertEquals("42", p.getHeadId());
		assertEquals("aGVsbG8=", p.getHeadFile());
		assertEquals("f9", p.getHeadFileId());
		assertEquals("hi", p.getSignature());
		assertNull(table.findByMsisdn("13000000000"));
		// A null number gives null too, not an exception.
		assertNull(table.findByMsisdn(null));

		// The database taken before the lookups must still be open and usable: findByMsisdn must
		// not close it, and the update of exactly one row shows it still takes writes.
		assertTrue(db.isOpen());
		ContentValues nick = new ContentValues();
		nick.put("nick_name", "Bob");
		assertEquals(1, db.update("userinfo_table", nick, "_id = ?", new String[] { "" + id }));
	}

	@Test
	public void viewLogIsGroupedByMessageBeforeTheDate() {
		ViewLogTable table = new ViewLogTable(context);
		SQLiteDatabase db = table.getWritableDatabase();
		// Message 1 has two views on 1 January with message 2's view between them, and message 3's
		// view is on 3 January.
		String[][] rows = { { "1", "2026-01-01 10:00:00" }, { "2", "2026-01-01 11:00:00" },
				{ "1", "2026-01-01 12:00:00" }, { "3", "2026-01-03 09:00:00" } };
		for (String[] row : rows) {
			ContentValues v = new ContentValues();
			v.put("nms_id", row[0]);
			v.put("domain", "h.example");
			v.put("url", "http://h.example/" + row[0] + ".nms");
			v.put("view_datetime", row[1]);
			db.insert("nmsviewlog_table", null, v);
		}
		// The old Date constructor counts years from 1900 and months from 0, so this is 2 January
		// 2026 at local midnight.
		Date jan2 = new Date(126, 0, 2);
		assertEquals("2026-01-02 00:00:00", ViewLogTable.formatDateTime(jan2));
		Cursor c = table.queryBefore(jan2);
		StringBuilder ids = new StringBuilder();
		while (c.moveToNext())
			ids.append(c.getString(c.getColumnIndex("nms_id")));
		c.close();
		// The 3 January row is left out, and the result is "112" rather than the insertion order
		// "121", so the rows come back with message 1's two views together ahead of message 2's.
		assertEquals("112", ids.toString());
	}
}
