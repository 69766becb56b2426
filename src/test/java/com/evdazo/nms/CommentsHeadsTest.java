/*
 * Robolectric tests that drive the comment screens and the inbox against the in-process NmsServer
 * stub. The friend posts a comment over HTTP to the stub, and the comment list opened for that
 * thread must show it with the friend's nickname and built-in head picture. The add-comment screen
 * must refuse empty text, then post, and its result is handed back to the list so it reloads. A
 * thread with no comments must show the empty view. An inbox row must show a sender's uploaded
 * head picture, and a new one after the stub's file id changes and ZstActivity.headInfoSynced is
 * cleared.
 */
package com.evdazo.nms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.stub.NmsServer;
import com.evdazo.nms.util.StringUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsHeadsTest extends StandInTest {

	/** The friend comments from another phone. */
	private void friendComments(String thread, String text) throws Exception {
		// Posts the comment as the friend's IMSI, using the thread id as both NmsId and
		// CommentsId, which matches the two extras comments() puts on its intent.
		HttpURLConnection post = (HttpURLConnection) new URL(server.address() + "/Client/CommentsAdd.aspx").openConnection();
		// Enabling output is what lets the body below be written, turning the request into a POST.
		post.setDoOutput(true);
		post.getOutputStream().write(("<Message><Imsi>" + FRIEND_IMSI + "</Imsi><NmsId>" + thread
				+ "</NmsId><CommentsId>" + thread + "</CommentsId><CommentContent>" + text
				+ "</CommentContent></Message>").getBytes(StandardCharsets.UTF_8));
		// Reading the reply is what sends the request; checking it for "true" makes sure the stub
		// stored the comment before any screen opens.
		assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("true"));
	}

	/**
	 * Asks the adapter for a fresh row with no recycled view, so assertions see exactly what the
	 * adapter binds for that position now.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private NmsCommentActivity comments(String thread) {
		// Both ids get the same thread value, as friendComments uses, so the screen looks up the
		// comments that were posted.
		Intent open = new Intent(context, NmsCommentActivity.class).putExtra("nmsId", thread).putExtra("commentsId", thread);
		return Robolectric.buildActivity(NmsCommentActivity.class, open).setup().get();
	}

	@Test
	public void commentsShowWithTheirAuthorsAndANewOneIsAdded() throws Exception {
		// Changing the stub's user record before posting sets the author data the list fetches:
		// the assertions below expect nickname Ann and, for head id 45, drawable h005.
		NmsServer.User friend = server.users.get(FRIEND_IMSI);
		friend.nickName = "Ann";
		friend.headId = "45";
		friendComments("1001", "Nice one");
		NmsCommentActivity list = comments("1001");
		ListView rows = (ListView) list.findViewById(R.id.list);
		// Waits for both the single row and its nickname; checking only the count could read a row
		// whose author data is not bound yet.
		Async.until(() -> rows.getAdapter().getCount() == 1 && "Ann".equals(list.comments.get(0).getNickName()));
		View first = row(rows, 0);
		assertEquals("Nice one", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals("Ann", ((TextView) first.findViewById(R.id.name)).getText().toString());
		// Compares the resource the head drawable was created from, not its pixels.
		assertEquals(R.drawable.h005, shadowOf(((ImageView) first.findViewById(R.id.head)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, list.findViewById(R.id.no_comment).getVisibility());

		// The click starts the add screen for a result; Robolectric only records that intent, so
		// the test builds the activity from it by hand.
		list.findViewById(R.id.btn_comment_add).performClick();
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		NmsCommentAddActivity writer = Robolectric.buildActivity(NmsCommentAddActivity.class, add).setup().get();
		// Submitting with no text must stop at a toast, and the wait allows for it appearing
		// asynchronously.
		writer.findViewById(R.id.submit).performClick();
		Async.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) writer.findViewById(R.id.content)).setText("Me too");
		writer.findViewById(R.id.submit).performClick();
		// After real text is submitted the add screen finishes with RESULT_OK once the post
		// completes.
		Async.until(writer::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
		// Passing the same intent back through receiveResult runs the list's result handling,
		// which must reload to two rows.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
		Async.until(() -> rows.getAdapter().getCount() == 2);
		// Index 1 is the comment added after the friend's, and the stub must record it against
		// this phone's MSISDN.
		assertEquals(MSISDN, server.comments.get("1001").get(1).msisdn);
	}

	@Test
	public void messageWithoutCommentsShowsTheEmptyView() {
		NmsCommentActivity list = comments("2002");
		// Nothing was posted for 2002, so a count of 0 is also true before loading ends; the
		// closed progress dialog is the sign the load is done.
		Async.until(() -> !list.progressDialog.isShowing());
		assertEquals(0, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_comment).getVisibility());
	}

	@Test
	public void inboxShowsTheSendersCustomHead() throws Exception {
		String bob = "15555215558";
		// Registers a second user through the stub's SMS path; the body carries the IMSI that
		// server.users is then keyed by.
		server.smsFromDevice(bob, NmsServer.REGISTER_NUMBER, "460030900000002,1,phone,");
		NmsServer.User friend = server.users.get("460030900000002");
		// A head type of 1 with Base64 picture data and a file id gives this user an uploaded
		// head; about_screen.png is used because the waits below expect its 240 by 320 size.
		friend.headType = 1;
		friend.headFile = Base64.getEncoder().encodeToString(
				Files.readAllBytes(new File("src/main/res/drawable/about_screen.png").toPath()));
		friend.fileId = "f1";
		NmsMessage m = new NmsMessage();
		m.msisdn = bob;
		m.subject = "Face";
		// Content follows the "msisdn:subject url" shape, and buildMessageUrl derives the row's
		// url from it.
		m.content = bob + ":Face http://h.relay.example/77.nms";
		m.url = StringUtils.buildMessageUrl(m.content);
		m.status = 2;
		new NmsMessageDatabase(context).insertMessage(m);
		// The flag is static and outlives earlier activities; clearing it makes the new inbox
		// fetch head info again.
		ZstActivity.headInfoSynced = false;
		Main inbox = Robolectric.buildActivity(Main.class).setup().get();
		ListView rows = (ListView) inbox.findViewById(R.id.list);
		// Polls until the head is a bitmap 320 pixels high, meaning the uploaded picture replaced
		// whatever was shown first.
		Async.until(() -> {
			ImageView head = (ImageView) row(rows, 0).findViewById(R.id.head);
			return head.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() == 320;
		});
		assertEquals(240, ((BitmapDrawable) ((ImageView) row(rows, 0).findViewById(R.id.head)).getDrawable())
				.getBitmap().getWidth());

		// A different picture under a new file id, plus the cleared flag, must make a fresh inbox
		// show the new head; the wait ends when its width is 48.
		friend.headFile = Base64.getEncoder().encodeToString(Files.readAllBytes(new File("src/main/res/drawable/h003.png").toPath()));
		friend.fileId = "f2";
		ZstActivity.headInfoSynced = false;
		ListView again = (ListView) Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.list);
		Async.until(() -> ((ImageView) row(again, 0).findViewById(R.id.head)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) row(again, 0).findViewById(R.id.head)).getDrawable()).getBitmap().getWidth() == 48);
	}
}
