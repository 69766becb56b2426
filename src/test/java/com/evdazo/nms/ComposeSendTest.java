/*
 * Robolectric tests of the compose screen, EditNmsActivity, end to end against the NmsServer stub.
 * They fill its fields directly and feed it emoticons, pictures from a fake media provider, files
 * from the file manager and contacts through recorded activity results. Each test then checks what
 * the stub received, the Index.htm page and files under AppPaths.moDir plus the row id, or the
 * toast or alert shown. The static helpers editor, fill and sent are also used by
 * DraftsOutboxTest. sent waits for the only outbox row (type 1) to reach a status of 5 or more;
 * the tests read 5 as delivered and 6 as failed.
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
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.model.Attachment;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.stub.NmsServer;
import com.evdazo.nms.sync.NmsDeliverThread;
import com.evdazo.nms.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComposeSendTest extends StandInTest {

	/**
	 * setup runs the full start-up, so the fields and buttons exist when this returns.
	 */
	static EditNmsActivity editor(Intent start) {
		return Robolectric.buildActivity(EditNmsActivity.class, start).setup().get();
	}

	/**
	 * Sets the fields directly rather than typing, so no key events or text watchers are simulated
	 * beyond setText.
	 */
	static void fill(EditNmsActivity edit, String to, String subject, String text) {
		edit.msisdnField.setText(to);
		edit.subjectField.setText(subject);
		edit.contentField.setText(text);
	}

	/** The outbox row the send ended in, once its status is final. */
	static NmsMessage sent(Context context) {
		// Polls until exactly one type 1 row exists with status 5 or higher; both 5 and 6 end the
		// wait so callers can assert which one it was. A null cursor just counts as not done yet.
		Async.until(() -> {
			Cursor c = new NmsMessageDatabase(context).queryByColumn("type", "1");
			boolean done = false;
			if (c != null) {
				done = c.getCount() == 1 && c.getInt(c.getColumnIndex("status")) >= 5;
				c.close();
			}
			return done;
		});
		// The row is queried again after the wait only to get its id; findById then returns the
		// full message object.
		Cursor c = new NmsMessageDatabase(context).queryByColumn("type", "1");
		int id = c.getInt(c.getColumnIndex("_id"));
		c.close();
		return new NmsMessageDatabase(context).findById(id);
	}

	/**
	 * Writes the bytes into the app cache directory under the given name, replacing any earlier
	 * file with that name.
	 */
	File file(String name, byte[] bytes) throws Exception {
		File f = new File(context.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}

	/**
	 * Uses a real drawable's bytes so the picked picture is a valid PNG.
	 */
	static byte[] png() throws Exception {
		return Files.readAllBytes(new File("src/main/res/drawable/h001.png").toPath());
	}

	@Test
	public void newMessageWithEmoticonAndAttachmentsReachesTheServer() throws Exception {
		// Registers a fake media provider so the picked content URI resolves to a row carrying the
		// file path, display name and size.
		Providers.Media media = Robolectric.setupContentProvider(Providers.Media.class, "media");
		File picture = file("beach.png", png());
		ContentValues row = new ContentValues();
		row.put("_data", picture.getPath());
		row.put("_display_name", "beach.png");
		row.put("_size", picture.length());
		Uri picked = media.insert(Uri.parse("content://media/external/images/media"), row);
		// A non-ASCII name checks that the display name survives the copy the editor makes.
		File document = file("报告.txt", "report body".getBytes(StandardCharsets.UTF_8));

		EditNmsActivity edit = editor(new Intent());
		// The two numbers are split by a full-width comma and must arrive as two recipients; the
		// bracket fragments in the text must pass through unchanged.
		fill(edit, FRIEND + "，13800000000", "Trip", "1]2 [/none] See you ");
		// Moving the cursor to the end makes the emoticon land after the typed text, as the
		// endsWith check expects.
		edit.contentField.setSelection(edit.contentField.length());
		edit.findViewById(R.id.faceicon).performClick();
		Intent face = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(FaceIconActivity.class.getName(), face.getComponent().getClassName());
		FaceIconActivity faces = Robolectric.buildActivity(FaceIconActivity.class, face).setup().get();
		// View id 3 on the face screen is the emoticon whose code [/f003] must be appended.
		faces.findViewById(3).performClick();
		shadowOf(edit).receiveResult(face, Activity.RESULT_OK, shadowOf(faces).getResultIntent());
		assertTrue(edit.contentField.getText().toString().endsWith("[/f003]"));

		edit.findViewById(R.id.add_pic).performClick();
		// The picture picker's result only needs the media URI as its data.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		edit.findViewById(R.id.add_any).performClick();
		Intent browse = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(FileManagerActivity.class.getName(), browse.getComponent().getClassName());
		// The file manager returns its choice in the "file_path" extra.
		shadowOf(edit).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("file_path", document.getPath()));
		ListView files = (ListView) edit.findViewById(R.id.res_list);
		assertEquals(2, files.getAdapter().getCount());
		// displayName keeps the picked name, while name, read below, is the name used as the key
		// in the stub's attachments.
		assertEquals("报告.txt", ((Attachment) edit.attachments.get(1)).displayName);

		edit.findViewById(R.id.send).performClick();
		NmsMessage out = sent(context);
		assertEquals(5, out.status);
		// The stub numbers stored messages from 1001, so the first send is found there.
		NmsServer.Message got = server.messages.get(1001);
		assertEquals(Arrays.asList(FRIEND, "13800000000"), got.recipients);
		assertEquals("Trip", got.subject);
		// The emoticon goes to the server as its raw code, while the page checked below shows it
		// as an image with f003.png copied into the message folder.
		assertEquals("1]2 [/none] See you [/f003]", got.content);
		assertEquals(MSISDN, got.senderMsisdn);
		assertEquals(2, got.attachments.size());
		String docName = ((Attachment) edit.attachments.get(1)).name;
		assertEquals("report body", new String(got.attachments.get(docName), StandardCharsets.UTF_8));
		String page = new String(Files.readAllBytes(new File(AppPaths.moDir + out.id + "/Index.htm").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(page, page.contains("1]2 [/none] See you <img src=") && page.contains("f003.png"));
		assertTrue(page, page.contains(docName + "\"/>"));
		assertTrue(new File(AppPaths.moDir + out.id + "/f003.png").exists());
		// Waits until no NmsDeliverThread is alive, because the document copy in the outbox folder
		// is only checked once delivery work has stopped, even after the status is final.
		Async.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof NmsDeliverThread));
		assertTrue(new File(AppPaths.moDir + out.id + "/" + docName).exists());
	}

	@Test
	public void sendIsRefusedWithoutRecipientsOrSync() {
		EditNmsActivity edit = editor(new Intent());
		// An empty recipient must give the format toast and keep the editor open.
		fill(edit, "", "No one", "text");
		edit.findViewById(R.id.send).performClick();
		assertEquals("联系人手机号或邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// Blanking the stored domain makes the next editor refuse to start composing and show the
		// not-synced alert.
		new UserPreferences(context).putValue("USER_NMSDOMAIN_PREFERENCE", "");
		editor(new Intent());
		assertEquals("对不起，用户信息未同步，请稍后再试",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void refusedUploadAndTooLargeAttachmentEndAsFailed() throws Exception {
		// An IMSI the stub does not know makes it refuse the upload, so the row ends at status 6
		// and the stub stores nothing.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460009999999999");
		EditNmsActivity edit = editor(new Intent());
		fill(edit, FRIEND, "Unknown sender", "text");
		edit.findViewById(R.id.send).performClick();
		assertEquals(6, sent(context).status);
		assertTrue(server.messages.isEmpty());

		// sent() needs exactly one type 1 row, so the table is emptied before the second send.
		new NmsMessageDatabase(context).dropAndRecreate();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
		edit = editor(new Intent());
		fill(edit, FRIEND, "Big", "text");
		edit.findViewById(R.id.add_any).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("file_path", file("big.bin", new byte[6 * 1024 * 1024]).getPath()));
		edit.findViewById(R.id.send).performClick();
		assertEquals(6, sent(context).status);
		assertTrue(server.messages.isEmpty());
	}

	@Test
	public void attachmentIsRemovedFromTheList() throws Exception {
		EditNmsActivity edit = editor(new Intent());
		edit.findViewById(R.id.add_any).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("file_path", file("a.txt", new byte[] { 1 }).getPath()));
		// Keeps the path of the copy the editor made, so the test can check it is deleted along
		// with the list entry.
		String copy = ((Attachment) edit.attachments.get(0)).filePath;
		ListView files = (ListView) edit.findViewById(R.id.res_list);
		// Clicking the row and then confirming must empty the list and delete the copied file.
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		Async.confirm();
		assertEquals(0, files.getAdapter().getCount());
		assertFalse(new File(copy).exists());
	}

	@Test
	public void contactsReplaceTheRecipientsAndKeepTypedNumbers() {
		// Fake contacts provider; Alice's formatted number must come out normalised, as FRIEND in
		// the final assertion.
		Providers.Contacts book = Robolectric.setupContentProvider(Providers.Contacts.class, "com.android.contacts");
		book.add("Alice", "+86-155-5521-5556");
		book.add("Bob", "13912345678");
		// Main is started only so the contacts load into ZstActivity; the editor's picker relies
		// on contactsLoaded being set.
		Robolectric.buildActivity(Main.class).setup();
		Async.until(() -> ZstActivity.contactsLoaded);

		EditNmsActivity edit = editor(new Intent());
		edit.msisdnField.setText("13800000000");
		edit.findViewById(R.id.select_person).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, pick).setup().get();
		Async.until(() -> list.contactAdapter != null);
		ListView rows = (ListView) list.findViewById(R.id.list);
		// Contact order is not fixed, so Alice's position is found before clicking her row.
		int alice = ((com.evdazo.nms.model.StatusResult) list.contacts.get(0)).name.equals("Alice") ? 0 : 1;
		rows.performItemClick(null, alice, alice);
		list.findViewById(R.id.ok).performClick();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// The chosen contact comes first, followed by the typed number, joined by an ASCII comma.
		assertEquals(FRIEND + ",13800000000", edit.msisdnField.getText().toString());
	}

	@Test
	public void previewWritesThePageAndOpensTheViewer() throws Exception {
		EditNmsActivity edit = editor(new Intent());
		fill(edit, FRIEND, "Look", "1]2 [/none] Preview text");
		edit.findViewById(R.id.add_any).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("file_path", file("a.txt", new byte[] { 1 }).getPath()));
		edit.findViewById(R.id.preview).performClick();
		// The preview starts the viewer asynchronously, so the test waits for a recorded start
		// before reading it.
		Async.until(() -> shadowOf(edit).peekNextStartedActivity() != null);
		Intent view = shadowOf(edit).getNextStartedActivity();
		assertEquals(NmsViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(2, view.getIntExtra("boxType", 0));
		// The preview page is written to a fixed TEMP folder under moDir, not to a folder named by
		// a row id.
		String page = new String(Files.readAllBytes(new File(AppPaths.moDir + "TEMP/Index.htm").toPath()), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("1]2 [/none] Preview text"));
		// The attachment is linked by the path of the editor's copy.
		assertTrue(page, page.contains(((Attachment) edit.attachments.get(0)).filePath + "\"/>"));
	}

	@Test
	public void replyAndForwardFromTheInbox() throws Exception {
		// Puts the original on the stub, where it is stored as 1001, matching the id in the URL
		// below.
		ReceiveReadTest.friendSends(server, MSISDN, "Party", "Come");
		NmsMessage original = new NmsMessage();
		original.msisdn = FRIEND;
		original.subject = "Party";
		// The URL points at the stub's own port, so a forward can refer back to the stored
		// original.
		original.content = FRIEND + ":Party http://127.0.0.1:" + server.port() + "/hn.relay.example/1001.nms";
		original.url = StringUtils.buildMessageUrl(original.content);
		original.nmsUrlId = StringUtils.extractWid(original.content);
		original.commentsId = "1001";
		original.status = 2;
		int id = (int) new NmsMessageDatabase(context).insertMessage(original);
		Main inbox = Robolectric.buildActivity(Main.class).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.list);
		EditNmsActivity[] opened = new EditNmsActivity[2];
		// Menu items 7 and 6 open a reply and a forward; opened[7 - item] puts the reply at index
		// 0 and the forward at index 1.
		for (int item : new int[] { 7, 6 }) {
			// onContextItemSelected takes the row from the item's menu info, so this item reports
			// list position 0.
			inbox.onContextItemSelected(new RoboMenuItem(item) {
				@Override
				public ContextMenu.ContextMenuInfo getMenuInfo() {
					return new AdapterView.AdapterContextMenuInfo(list, 0, 0);
				}
			});
			opened[7 - item] = editor(shadowOf(inbox).getNextStartedActivity());
		}
		EditNmsActivity reply = opened[0];
		assertEquals(FRIEND, reply.msisdnField.getText().toString());
		assertEquals("Re:Party", reply.subjectField.getText().toString());

		EditNmsActivity forward = opened[1];
		assertEquals("Fw:Party", forward.subjectField.getText().toString());
		// btn_orinms must be visible on a forward.
		assertEquals(View.VISIBLE, forward.findViewById(R.id.btn_orinms).getVisibility());
		forward.msisdnField.setText(MSISDN);
		forward.findViewById(R.id.send).performClick();
		NmsMessage out = sent(context);
		assertEquals(5, out.status);
		// The forward is the second stored message, 1002, and must carry the original's id 1001 as
		// its originId.
		assertEquals("1001", server.messages.get(1002).originId);
		String page = new String(Files.readAllBytes(new File(AppPaths.moDir + out.id + "/Index.htm").toPath()),
				StandardCharsets.UTF_8);
		// The page links to the inbox copy's Index.htm under mtDir plus the inbox row id, with the
		// subject as the link text.
		assertTrue(page, page.contains(AppPaths.mtDir + id + "/Index.htm>Party<"));
	}
}
