/*
 * Robolectric tests of the draft box, the outbox and the bulk delete screen, reusing the editor
 * helpers from ComposeSendTest. choose selects a context-menu item for one row, and outboxRow
 * inserts an outbox message along with its moDir folder. Each test checks that database rows and
 * their folders stay in step. A saved draft keeps its attachments in draftDir plus its id. Sending
 * the draft keeps that id and leaves its files in moDir with the draft folder gone. Deleting a row
 * removes its folder under mtDir, moDir or draftDir.
 */
package com.evdazo.nms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdazo.nms.db.AttachmentTable;
import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.stub.NmsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DraftsOutboxTest extends StandInTest {

	/**
	 * onContextItemSelected reads the row from the menu info, so the fake item reports the given
	 * position as both position and id.
	 */
	private static void choose(Activity box, int item, int position) {
		ListView list = (ListView) box.findViewById(R.id.list);
		box.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list, position, position);
			}
		});
	}

	/**
	 * Inserts a type 1 row with the given status, using the recipient as msisdn and actualUserId,
	 * and creates its moDir folder so later deletes have one to remove.
	 */
	private int outboxRow(int status, String to) {
		NmsMessage m = new NmsMessage();
		m.type = 1;
		m.status = status;
		m.msisdn = to;
		m.actualUserId = to;
		m.subject = "Out " + status;
		m.content = "text " + status;
		m.sendTime = "01/02 03:04";
		int id = (int) new NmsMessageDatabase(context).insertMessage(m);
		new File(AppPaths.moDir + id).mkdirs();
		return id;
	}

	@Test
	public void savedDraftReopensWholeAndSendsWithItsFiles() throws Exception {
		File doc = new File(context.getCacheDir(), "plan.txt");
		try (FileOutputStream out = new FileOutputStream(doc)) {
			out.write("the plan".getBytes(StandardCharsets.UTF_8));
		}
		EditNmsActivity edit = ComposeSendTest.editor(new Intent());
		ComposeSendTest.fill(edit, FRIEND, "Draft", "Not yet");
		edit.findViewById(R.id.add_any).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("file_path", doc.getPath()));
		String name = ((Attachment) edit.attachments.get(0)).name;
		// Menu item 2 saves the draft; the wait for one type 2 row shows the save finished.
		shadowOf(edit).clickMenuItem(2);
		Async.until(() -> rows("type", "2") == 1);
		NmsDraftboxActivity drafts = Robolectric.buildActivity(NmsDraftboxActivity.class).setup().get();
		assertEquals(1, drafts.drafts.size());
		int id = drafts.drafts.get(0).id;
		// Saving copies the attachment into draftDir plus the draft's id.
		assertTrue(new File(AppPaths.draftDir + id + "/" + name).exists());

		ListView list = (ListView) drafts.findViewById(R.id.list);
		// Tapping the draft must reopen the editor with every field and the attachment filled in.
		list.performItemClick(null, 0, 0);
		EditNmsActivity again = ComposeSendTest.editor(shadowOf(drafts).getNextStartedActivity());
		assertEquals(FRIEND, again.msisdnField.getText().toString());
		assertEquals("Draft", again.subjectField.getText().toString());
		assertEquals("Not yet", again.contentField.getText().toString());
		assertEquals(name, ((Attachment) again.attachments.get(0)).name);

		again.findViewById(R.id.send).performClick();
		NmsMessage out = ComposeSendTest.sent(context);
		// Sending must reuse the draft's id for the outbox row, move the file into moDir and
		// remove the draft folder.
		assertEquals(id, out.id);
		assertEquals(5, out.status);
		assertEquals("the plan", new String(server.messages.get(1001).attachments.get(name), StandardCharsets.UTF_8));
		assertTrue(new File(AppPaths.moDir + id + "/" + name).exists());
		assertFalse(new File(AppPaths.draftDir + id).exists());
	}

	@Test
	public void draftIsDeletedWithItsFolder() {
		EditNmsActivity edit = ComposeSendTest.editor(new Intent());
		// A draft with no recipient or text can still be saved.
		ComposeSendTest.fill(edit, "", "Gone", "");
		shadowOf(edit).clickMenuItem(2);
		Async.until(() -> rows("type", "2") == 1);
		NmsDraftboxActivity drafts = Robolectric.buildActivity(NmsDraftboxActivity.class).setup().get();
		int id = drafts.drafts.get(0).id;
		// Creates the folder so that its removal by the delete can be checked.
		new File(AppPaths.draftDir + id).mkdirs();
		// Menu item 3 deletes; it needs confirming before the row and folder go.
		choose(drafts, 3, 0);
		Async.confirm();
		assertEquals(0, rows("type", "2"));
		assertFalse(new File(AppPaths.draftDir + id).exists());
	}

	@Test
	public void outboxResendsOpensForwardsAndDeletes() throws Exception {
		int failed = outboxRow(6, FRIEND);
		// The emoticon code in the content lets the test check the rebuilt page below.
		new NmsMessageDatabase(context).updateColumnById(failed, "content", "1]2 [/none] [/f003]");
		File doc = new File(AppPaths.moDir + failed, "a.txt");
		Files.write(doc.toPath(), "A".getBytes());
		// Links the file to the failed message through nms_id, with real_path as the file the page
		// must point at.
		ContentValues file = new ContentValues();
		file.put("name", "a.txt");
		file.put("real_path", doc.getPath());
		file.put("nms_id", failed);
		new AttachmentTable(context).insertRow(file);
		NmsOutboxActivity outbox = Robolectric.buildActivity(NmsOutboxActivity.class).setup().get();
		ListView list = (ListView) outbox.findViewById(R.id.list);
		// Tapping a failed row asks to resend, and confirming sends it until the row reaches
		// status 5 and the stub stores it as 1001.
		list.performItemClick(null, 0, 0);
		Async.confirm();
		Async.until(() -> new NmsMessageDatabase(context).findById(failed).status == 5);
		assertEquals("Out 6", server.messages.get(1001).subject);
		String page = new String(Files.readAllBytes(new File(AppPaths.moDir + failed + "/Index.htm").toPath()), StandardCharsets.UTF_8);
		// The resend writes the page again, with the emoticon as an image and the attachment
		// linked by its real_path.
		assertTrue(page, page.contains("1]2 [/none] <img src=") && page.contains("f003.png"));
		assertTrue(page, page.contains("<a href=\"" + doc.getPath() + "\"/>"));

		// Waits until the list's own copy of the row shows status 5, so the menu items act on the
		// sent message.
		Async.until(() -> outbox.items.get(0).status == 5);
		// Item 2 opens the message with boxType 1, item 6 forwards it with a "Fw:" subject, and
		// item 9 edits it again with the raw content.
		choose(outbox, 2, 0);
		Intent open = shadowOf(outbox).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("boxType", 0));
		choose(outbox, 6, 0);
		EditNmsActivity forward = ComposeSendTest.editor(shadowOf(outbox).getNextStartedActivity());
		assertEquals("Fw:Out 6", forward.subjectField.getText().toString());
		choose(outbox, 9, 0);
		EditNmsActivity again = ComposeSendTest.editor(shadowOf(outbox).getNextStartedActivity());
		assertEquals("1]2 [/none] [/f003]", again.contentField.getText().toString());
		// Saves the edited copy twice, waiting each time for the saving dialog to close; the
		// assertion requires a single draft row after both saves.
		for (int save = 0; save < 2; save++) {
			shadowOf(again).clickMenuItem(2);
			Async.until(() -> !again.savingDialog.isShowing());
		}
		assertEquals("saving twice keeps one draft", 1, rows("type", "2"));

		// Deleting from the outbox must remove both the row and its moDir folder.
		choose(outbox, 3, 0);
		Async.confirm();
		assertNull(new NmsMessageDatabase(context).findById(failed));
		assertFalse(new File(AppPaths.moDir + failed).exists());
	}

	@Test
	public void deleteScreenDeletesTheTickedRowsOfEachBox() {
		// Runs the same check for boxes 0, 1 and 2, which use the folders mtDir, moDir and
		// draftDir; the table is recreated each time so every box starts with only its three rows.
		for (int box = 0; box <= 2; box++) {
			new NmsMessageDatabase(context).dropAndRecreate();
			int[] ids = new int[3];
			for (int i = 0; i < 3; i++) {
				NmsMessage m = new NmsMessage();
				m.type = box;
				// Inbox rows get status 2 and a content URL; outbox and draft rows get status 5.
				m.status = box == 0 ? 2 : 5;
				m.msisdn = FRIEND;
				m.subject = "m" + i;
				m.content = box == 0 ? FRIEND + ":m" + i + " http://h.relay.example/" + (50 + i) + ".nms" : "c" + i;
				if (box == 0)
					m.url = com.evdazo.nms.util.StringUtils.buildMessageUrl(m.content);
				ids[i] = (int) new NmsMessageDatabase(context).insertMessage(m);
				new File((box == 0 ? AppPaths.mtDir : box == 1 ? AppPaths.moDir : AppPaths.draftDir) + ids[i]).mkdirs();
			}
			NmsDeleteActivity delete = Robolectric.buildActivity(NmsDeleteActivity.class,
					new Intent().putExtra("boxType", box)).setup().get();
			ListView list = (ListView) delete.findViewById(R.id.list);
			// Ticks positions 0 and 2, so only the middle row should be left after the delete.
			for (int position : new int[] { 0, 2 }) {
				list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
			}
			delete.findViewById(R.id.btn_delete).performClick();
			Async.confirm();
			// Waits until the screen's list drops to one message, then takes that message's id as
			// the row to keep.
			Async.until(() -> delete.messages.size() == 1);
			String dir = box == 0 ? AppPaths.mtDir : box == 1 ? AppPaths.moDir : AppPaths.draftDir;
			int kept = delete.messages.get(0).id;
			// For each id, both the row and its folder must exist only if it is the kept one.
			for (int id : ids) {
				assertEquals("box " + box + " row " + id, id == kept, new NmsMessageDatabase(context).findById(id) != null);
				assertEquals("box " + box + " folder " + id, id == kept, new File(dir + id).exists());
			}
			assertFalse(delete.progressDialog.isShowing());
		}
	}
}
