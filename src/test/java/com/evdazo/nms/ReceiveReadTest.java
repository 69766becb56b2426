/*
 * Drives the receiving side of the app against a local NmsServer. Messages are uploaded by
 * friendSends and then reach the phone through FailedNmsCheckTask, the SMS_RECEIVED broadcast or
 * PendingDownloadTask. They are stored as rows in NmsMessageDatabase and then listed, acted on and
 * viewed through Main and NmsViewActivity. Helpers read rows back (row, onlyRowId) or write them
 * directly (inboxRow), so a test can fix a status and read flag before any screen opens. server,
 * context, IMSI, MSISDN, FRIEND and rows are inherited from StandInTest, and endService clears the
 * statics NmsService keeps between tests.
 */
package com.evdazo.nms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.MailPoster;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.stub.NmsServer;
import com.evdazo.nms.sync.FailedNmsCheckTask;
import com.evdazo.nms.sync.PendingDownloadTask;
import com.evdazo.nms.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
public class ReceiveReadTest extends StandInTest {

	/**
	 * Runs after each test so timers and the download task started by one test are cancelled and
	 * cleared before the next test starts.
	 */
	@After
	public void endService() throws Exception {
		ServerJobsTest.endServiceProcess();
	}

	/** Another phone sends a message through the stand-in, as MailPoster uploads one. */
	static void friendSends(NmsServer server, String to, String subject, String text) throws Exception {
		// The upload body is a zip holding a single nms.xml entry. The XML is built by
		// concatenation, so characters such as < or & in subject or text would change the
		// document.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("nms.xml"));
			out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><Message><ToUserID>" + to
					+ "</ToUserID><Subject>" + subject + "</Subject><MailContent>" + text
					+ "</MailContent><SendTime></SendTime><SIM>" + FRIEND_IMSI + "</SIM></Message>")
					.getBytes(StandardCharsets.UTF_8));
		}
		// Posts the raw zip bytes to PostNMS.aspx. Reading the response both completes the request
		// and lets the reply be checked.
		HttpURLConnection post = (HttpURLConnection) new URL(server.address() + "/PostNMS.aspx").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(zip.toByteArray());
		// The reply must carry an NMSID beginning with 1. The first upload in a test becomes 1001
		// and later ones 1002, 1003, which is what link(1001..1003) in the tests rely on.
		assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<NMSID>1"));
	}

	/**
	 * Reads one stored message back by row id. The tests take a null result to mean the row was
	 * deleted.
	 */
	static NmsMessage row(Context context, int id) {
		return new NmsMessageDatabase(context).findById(id);
	}

	/**
	 * Asserts that exactly one row has type 0 and returns its _id, so a duplicate delivery of the
	 * same message fails here.
	 */
	static int onlyRowId(Context context) {
		Cursor c = new NmsMessageDatabase(context).queryByColumn("type", "0");
		assertEquals(1, c.getCount());
		int id = c.getInt(c.getColumnIndex("_id"));
		c.close();
		return id;
	}

	/**
	 * Writes an inbox row straight into the database, without the server. The createMail text uses
	 * the same sender-colon-text form as the notification SMS body, with the url embedded so the
	 * app can fetch that message later. The returned row id is cast to int.
	 */
	private int inboxRow(int status, boolean read, String url) {
		NmsMessage m = MailPoster.createMail(FRIEND, FRIEND + ":Row " + status + " " + url);
		m.status = status;
		m.read = read;
		return (int) new NmsMessageDatabase(context).insertMessage(m);
	}

	/**
	 * Builds the message address on the server's port for a given id. For example, link(1001) ends
	 * in /1001.nms.
	 */
	private String link(int wid) {
		return "http://127.0.0.1:" + server.port() + "/hn.relay.example/" + wid + ".nms";
	}

	/**
	 * A freshly created NmsService is the context the sync tasks are given; no start command is
	 * run on it.
	 */
	private NmsService service() {
		return Robolectric.buildService(NmsService.class).create().get();
	}

	/**
	 * Counts the rows held by the inbox list adapter, which is what the user sees listed.
	 */
	private static int shown(Main inbox) {
		return ((ListView) inbox.findViewById(R.id.list)).getAdapter().getCount();
	}

	@Test
	public void serverCheckDeliversAMessageToTheInbox() throws Exception {
		// The inbox is opened first, so the new row has to appear in a list that is already on
		// screen.
		Main inbox = Robolectric.buildActivity(Main.class).setup().get();
		friendSends(server, MSISDN, "Hello", "Hi there");
		// Running the check task directly fetches the queued notification and downloads the
		// message. The wait then holds until status 2, the state in which the Index.htm check
		// below passes.
		new FailedNmsCheckTask(service()).run();
		Async.until(() -> shown(inbox) == 1 && inbox.messages.get(0).status == 2);

		NmsMessage got = inbox.messages.get(0);
		assertEquals("Hello", got.subject);
		assertEquals(FRIEND, got.msisdn);
		assertEquals(FRIEND, got.fromUserId);
		assertEquals("1001", got.nmsId);
		assertFalse(got.read);
		assertTrue(new String(Files.readAllBytes(new File(AppPaths.mtDir + got.id + "/Index.htm").toPath()),
				StandardCharsets.UTF_8).contains("Hi there"));

		// A second run finds nothing new. The queue is then refilled by hand with the same
		// notification for 1001, to show that a repeated id is not stored twice.
		new FailedNmsCheckTask(service()).run();
		server.queues.put(IMSI, new java.util.ArrayList<>(Arrays.asList(FRIEND + ":Hello " + link(1001))));
		new FailedNmsCheckTask(service()).run();
		assertEquals("the same notification again adds no row", 1, shown(inbox));
		onlyRowId(context);
	}

	@Test
	public void notificationSmsDeliversAMessage() throws Exception {
		// Registers the SQLite-backed SMS provider under the authority sms, so the app's inbox
		// reads return the rows inserted below.
		Providers.Sms sms = Robolectric.setupContentProvider(Providers.Sms.class, "sms");
		friendSends(server, MSISDN, "Hello", "By SMS");
		// Removing the server queue for this phone leaves the SMS as the only way the message can
		// arrive.
		server.queues.remove(IMSI);
		ContentValues v = new ContentValues();
		v.put("address", "10659000");
		v.put("read", 0);
		v.put("body", FRIEND + ":Hello " + link(1001));
		// Two other messages go in first: one whose body only mentions a .nms name, and one whose
		// whole body is a short .nms name. Neither has the sender-colon-link form, and the single
		// row found later shows that only the real notification produced a message.
		ContentValues notice = new ContentValues(v);
		notice.put("address", "10001888");
		notice.put("body", "Our help page is help.nms");
		sms.insert(Uri.parse("content://sms/inbox"), notice);
		notice.put("body", "a.nms");
		sms.insert(Uri.parse("content://sms/inbox"), notice);
		sms.insert(Uri.parse("content://sms/inbox"), v);

		// The broadcast carries no extras, so the notification can be found only through the
		// provider rows inserted above.
		context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		Async.until(() -> rows("status", "2") == 1);
		NmsMessage got = row(context, onlyRowId(context));
		assertEquals("Hello", got.subject);
		assertEquals(FRIEND, got.msisdn);
		// Looks for any remaining row containing the link's host text. The app must have deleted
		// the notification it used.
		Cursor left = sms.query(null, null, "body like ?", new String[] { "%.relay.example%" }, null);
		assertEquals("the notification SMS is taken out of the inbox", 0, left.getCount());
	}

	@Test
	public void pendingDownloadsRetryResumeAndFail() throws Exception {
		// The three uploads get ids 1001, 1002 and 1003 in order. The queue is then dropped, so
		// only the rows written below drive the downloads.
		friendSends(server, MSISDN, "Resumed", "Half on disk");
		friendSends(server, MSISDN, "Metaless", "Local package without meta");
		friendSends(server, MSISDN, "Iconless", "Local package without icon type");
		server.queues.remove(IMSI);
		// Two rows with status 0 point at 1001 and at 999, an id the server never issued. Two rows
		// with status 1 point at 1002 and 1003.
		int resumed = inboxRow(0, false, link(1001));
		int missing = inboxRow(0, false, link(999));
		int metaless = inboxRow(1, false, link(1002));
		int iconless = inboxRow(1, false, link(1003));

		// Downloads the full 1001 package by rewriting the host part to the server's address. Half
		// of it is then left on disk, named after the row id, as an interrupted transfer.
		HttpURLConnection get = (HttpURLConnection) new URL(StringUtils.buildMessageUrl(link(1001))
				.replace("http://127.0.0.1:" + server.port(), server.address())).openConnection();
		byte[] whole = get.getInputStream().readAllBytes();
		new File(AppPaths.mtDir).mkdirs();
		try (OutputStream half = new FileOutputStream(AppPaths.mtDir + resumed + ".zip")) {
			half.write(whole, 0, whole.length / 2);
		}
		// The local package for the metaless row holds only an Index.htm twice the real package's
		// length, with no NMSInfo.xml.
		try (ZipOutputStream noMeta = new ZipOutputStream(new FileOutputStream(AppPaths.mtDir + metaless + ".zip"))) {
			noMeta.putNextEntry(new ZipEntry("Index.htm"));
			noMeta.write(new byte[whole.length * 2]);
		}
		// The iconless package has an NMSInfo.xml with no head icon type, plus an Index.htm of
		// random bytes. Random(1) makes every run write the same bytes.
		try (ZipOutputStream noIcon = new ZipOutputStream(new FileOutputStream(AppPaths.mtDir + iconless + ".zip"))) {
			noIcon.putNextEntry(new ZipEntry("NMSInfo.xml"));
			noIcon.write(("<?xml version=\"1.0\" encoding=\"gb2312\"?><NMSInfo><MailID>1003</MailID><ActualUserID>" + MSISDN
					+ "</ActualUserID><FromUserID>" + FRIEND + "</FromUserID><FromUserName>" + FRIEND + "</FromUserName>"
					+ "<Subject>Local</Subject><SendTime>2026-01-02 03:04:05</SendTime><CommentsID>1003</CommentsID></NMSInfo>")
					.getBytes(StandardCharsets.US_ASCII));
			byte[] page = new byte[whole.length * 2];
			new java.util.Random(1).nextBytes(page);
			noIcon.putNextEntry(new ZipEntry("Index.htm"));
			noIcon.write(page);
		}

		// init ties the singleton to a service, and each run is one pass over the pending rows.
		// Three passes are needed because the 999 row is still at status 0 after two failures and
		// reaches 3 only after the third.
		PendingDownloadTask.init(service());
		PendingDownloadTask.getInstance().run();
		PendingDownloadTask.getInstance().run();
		assertEquals(0, row(context, missing).status);
		PendingDownloadTask.getInstance().run();
		assertEquals("three failed tries", 3, row(context, missing).status);
		assertEquals(3, row(context, missing).downloadCount);
		// The 1001 row completes from the half file on disk, and its subject is now the uploaded
		// one rather than the seeded text.
		NmsMessage got = row(context, resumed);
		assertEquals(2, got.status);
		assertEquals("Resumed", got.subject);
		assertTrue(new File(AppPaths.mtDir + resumed + "/Index.htm").exists());
		assertEquals("a package without NMSInfo.xml", 7, row(context, metaless).status);
		assertEquals("a package without an icon type", 2, row(context, iconless).status);
		// The subject comes from the local NMSInfo.xml, whose Subject element is Local.
		assertEquals("Local", row(context, iconless).subject);
	}

	/**
	 * Feeds the inbox a context-menu choice of the given item id on the row at position. The
	 * AdapterContextMenuInfo tells Main which row the action is for.
	 */
	private static boolean choose(Main inbox, int item, int position) {
		ListView list = (ListView) inbox.findViewById(R.id.list);
		return inbox.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list, position, position);
			}
		});
	}

	@Test
	public void inboxActionsChangeTheRows() throws Exception {
		// The upload creates message 1001, which the failed row points at, so a retry can succeed.
		// The read row points at id 7, which the server never issued.
		friendSends(server, MSISDN, "Again", "Received again");
		server.queues.remove(IMSI);
		int failed = inboxRow(3, false, link(1001));
		int read = inboxRow(2, true, link(7));
		Main inbox = Robolectric.buildActivity(Main.class).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.list);
		assertEquals(2, shown(inbox));
		// The test does not fix the list order, so both positions are worked out from the first
		// row's id.
		int readAt = inbox.messages.get(0).id == read ? 0 : 1, failedAt = 1 - readAt;

		// Menu item 5 clears the read flag and item 4 sets it again, as the assertions show.
		assertTrue(choose(inbox, 5, readAt));
		assertFalse("mark unread", row(context, read).read);
		assertTrue(choose(inbox, 4, readAt));
		assertTrue("mark read", row(context, read).read);

		// Item 10 opens NmsViewActivity on the message's address on the server instead of a local
		// file.
		assertTrue(choose(inbox, 10, failedAt));
		Intent online = shadowOf(inbox).getNextStartedActivity();
		assertEquals(NmsViewActivity.class.getName(), online.getComponent().getClassName());
		NmsViewActivity page = Robolectric.buildActivity(NmsViewActivity.class, online).setup().get();
		assertEquals("the message's page on the server", link(1001), shadowOf(page.webView).getLastLoadedUrl());

		// A tap on a downloaded row opens it with its row id and box type 0.
		list.performItemClick(list.getChildAt(readAt), readAt, readAt);
		Intent open = shadowOf(inbox).getNextStartedActivity();
		assertEquals(read, open.getIntExtra("id", 0));
		assertEquals(0, open.getIntExtra("boxType", -1));

		// Two volume-down presses move the selection down. With two rows it stops at position 1.
		inbox.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		inbox.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("the selection stops at the last row", 1, list.getSelectedItemPosition());

		// A tap on the failed row shows a dialog whose positive button starts the download again.
		// The row then reaches status 2 with the uploaded subject.
		list.performItemClick(list.getChildAt(failedAt), failedAt, failedAt);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Async.until(() -> row(context, failed).status == 2);
		assertEquals("Again", row(context, failed).subject);

		// Item 3 asks for confirmation. Once confirmed, the row is gone and one row is left in the
		// list.
		assertTrue(choose(inbox, 3, readAt));
		Async.confirm();
		assertNull(row(context, read));
		assertEquals(1, shown(inbox));
		// The listener is given the deleted id and the retry dialog. With no row to find, it
		// starts no activity.
		new ViewOnlineListener(inbox, read).onClick(retry, AlertDialog.BUTTON_NEUTRAL);
		assertNull("a deleted row has nothing to view online", shadowOf(inbox).getNextStartedActivity());
	}

	@Test
	public void firstStartAfterRegistrationListsTheWelcomeMessage() {
		UserPreferences prefs = new UserPreferences(context);
		// Client status 1 before the inbox starts leads to status 2 and a single welcome row,
		// whose page is written under mtDir.
		prefs.saveClientStatus(1);
		Main inbox = Robolectric.buildActivity(Main.class).setup().get();
		Async.until(() -> prefs.getInt("CLIENT_STATUS") == 2 && shown(inbox) == 1);
		ListView list = (ListView) inbox.findViewById(R.id.list);
		assertEquals(context.getString(R.string.welcome_to_use),
				((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertTrue(new File(AppPaths.mtDir + inbox.messages.get(0).id + "/Index.htm").exists());
	}

	@Test
	public void viewerShowsTheMessageLogsTheViewAndSendsOrderSms() throws Exception {
		friendSends(server, MSISDN, "Read me", "Page text");
		// The message is fetched by the check task first, so there is a real downloaded row to
		// open.
		new FailedNmsCheckTask(service()).run();
		Async.until(() -> rows("status", "2") == 1);
		int id = onlyRowId(context);
		Intent view = new Intent(context, NmsViewActivity.class).putExtra("id", id).putExtra("boxType", 0);
		NmsViewActivity viewer = Robolectric.buildActivity(NmsViewActivity.class, view).setup().get();
		assertEquals("Read me", ((TextView) viewer.findViewById(R.id.subject)).getText().toString());
		// The viewer loads the unpacked Index.htm through its own url scheme, with a trailing
		// question mark.
		assertEquals(viewer.urlScheme + AppPaths.mtDir + id + "/Index.htm?",
				shadowOf(viewer.webView).getLastLoadedUrl());

		// Records one page view by hand. Backdating nmsv_view_log_date then makes the next viewer
		// launch send the stored views to the server.
		viewer.recordView(viewer.message, "p.htm?a=1&b=2");
		Thread.sleep(1100);
		context.getSharedPreferences("com.evdazo.nms_preferences", Context.MODE_PRIVATE).edit()
				.putString("nmsv_view_log_date", "yesterday").commit();
		Robolectric.buildActivity(NmsViewActivity.class, view).setup();
		Async.until(() -> !server.viewLogs.isEmpty());
		assertTrue(server.viewLogs.toString(), server.viewLogs.stream().anyMatch(l -> l.contains(" p.htm?a=1&b=2 ")));
		// Each log line is space separated and starts with the IMSI, the nms id, host and port,
		// and the page. The first line is the automatic index.htm view.
		assertTrue(server.viewLogs.get(0), server.viewLogs.get(0).startsWith(IMSI + " 1001 127.0.0.1:" + server.port() + " index.htm "));

		// A page link naming sms, a number and a text is intercepted. After the confirmation
		// dialog, that text is sent by SMS to that number.
		shadowOf(viewer.webView).getWebViewClient().shouldOverrideUrlLoading(viewer.webView, "http://sms:10661234:DG");
		Async.confirm();
		assertEquals("10661234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("DG", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
