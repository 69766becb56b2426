/*
 * Exercises the jobs that talk to the server outside the inbox: registration by SMS, user sync,
 * the start-up version check and failure when the network is down. standIn starts an NmsServer,
 * points the nms.server system property at it, sets the phone's IMSI and mounts external storage;
 * stop undoes the server and the property after each test. endServiceProcess clears the statics
 * that NmsService and PendingDownloadTask keep, and ReceiveReadTest calls it as well.
 */
package com.evdazo.nms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.response.BaseResponse;
import com.evdazo.nms.stub.NmsServer;
import com.evdazo.nms.sync.PendingDownloadTask;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private static final String IMSI = "460030912345678";
	private static final String MSISDN = "15555215554";
	private final Context context = RuntimeEnvironment.getApplication();
	private NmsServer server;
	private String setting;

	@Before
	public void standIn() throws Exception {
		// Port 0 asks for any free port. The property's previous value is kept so stop can put it
		// back.
		server = new NmsServer(0);
		setting = System.setProperty("nms.server", server.address());
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() throws Exception {
		server.stop();
		// Needs an earlier value for nms.server, because System.setProperty rejects a null value.
		System.setProperty("nms.server", setting);
	}

	/** NmsService keeps its timers and task in statics; a test ends as the process would. */
	static void endServiceProcess() throws Exception {
		// Each timer is cancelled before its field is cleared, so its tasks stop running. The
		// static is then nulled so the next service start makes a new one.
		for (String name : new String[] { "timer", "heartbeatTimer" }) {
			Field field = NmsService.class.getDeclaredField(name);
			field.setAccessible(true);
			if (field.get(null) != null)
				((Timer) field.get(null)).cancel();
			field.set(null, null);
		}
		// Clearing the singleton keeps the next test from reusing a task bound to this test's
		// service.
		Field instance = PendingDownloadTask.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void registrationBySmsEndsWithTheUserSynced() throws Exception {
		// An unregistered client starts nothing at first. The register button sends the
		// registration SMS and then moves on to NmsContainerActivity.
		PersonalHobbyActivity hobby = Robolectric.buildActivity(PersonalHobbyActivity.class).setup().get();
		assertNull("an unregistered client stays on the registration screen", shadowOf(hobby).getNextStartedActivity());
		hobby.findViewById(R.id.RegistTipButton).performClick();
		Async.until(() -> shadowOf(hobby).peekNextStartedActivity() != null);
		SmsManager sms = SmsManager.getDefault();
		// The registration text is the IMSI, 1, the device model and a trailing comma.
		assertEquals(IMSI + ",1," + Build.MODEL + ",", shadowOf(sms).getLastSentTextMessageParams().getText());
		assertEquals(NmsContainerActivity.class.getName(),
				shadowOf(hobby).getNextStartedActivity().getComponent().getClassName());
		assertEquals(IMSI, new UserPreferences(context).getString("SIM_ID"));
		// Hands the server the sent SMS as if it came from MSISDN, so the next sync finds the user
		// registered.
		server.smsFromDevice(MSISDN, shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress(),
				shadowOf(sms).getLastSentTextMessageParams().getText());

		// Starting the service runs the sync. Once CLIENT_STATUS reaches 4, the statics are
		// cleared before the synced number, domain and PID are checked.
		Robolectric.buildService(NmsService.class).create().startCommand(0, 1);
		UserPreferences prefs = new UserPreferences(context);
		Async.until(() -> prefs.getInt("CLIENT_STATUS") == 4);
		endServiceProcess();
		assertEquals(MSISDN, prefs.getString("USER_MSISDN_PREFERENCE"));
		assertEquals("127.0.0.1:" + server.port(), prefs.getString("USER_NMSDOMAIN_PREFERENCE"));
		assertEquals("0731", prefs.getString("USER_PID_PREFERENCE"));
	}

	@Test
	public void unregisteredClientKeepsTheSyncDefaults() {
		// The SIM id is saved but the server has no registration for it. The sync broadcast still
		// fills in the default domain and PID, and the status does not become 4.
		new UserPreferences(context).putValue("SIM_ID", IMSI);
		context.sendBroadcast(new Intent("com.evdazo.NMS.ACTION.NEED.SYNC.USER"));
		UserPreferences prefs = new UserPreferences(context);
		Async.until(() -> !prefs.getString("USER_NMSDOMAIN_PREFERENCE").isEmpty());
		assertEquals("hn.relay.example", prefs.getString("USER_NMSDOMAIN_PREFERENCE"));
		assertEquals("0731", prefs.getString("USER_PID_PREFERENCE"));
		assertNotEquals(4, prefs.getInt("CLIENT_STATUS"));
	}

	@Test
	public void startUpCheckOffersANewerVersionAndStoresTheServer() {
		// Version 2 on the server is newer, so opening the inbox with client status 2 shows the
		// update prompt. The same check also stores the server's host and port as the domain.
		server.publishApk(2, "nms.apk", new byte[] { 1, 2, 3 });
		new UserPreferences(context).saveClientStatus(2);
		Robolectric.buildActivity(Main.class).setup();
		UserPreferences prefs = new UserPreferences(context);
		Async.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("已有新版本,是否要更新?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("127.0.0.1:" + server.port(), prefs.getString("USER_NMSDOMAIN_PREFERENCE"));
		assertEquals("0731", prefs.getString("USER_PID_PREFERENCE"));
	}

	@Test
	public void startUpCheckOfTheLatestVersionShowsNothing() {
		// Version 1 is not newer, so no dialog appears. The stored domain is what shows the check
		// has finished.
		server.publishApk(1, "nms.apk", new byte[] { 1 });
		new UserPreferences(context).saveClientStatus(2);
		Robolectric.buildActivity(Main.class).setup();
		UserPreferences prefs = new UserPreferences(context);
		Async.until(() -> !prefs.getString("USER_NMSDOMAIN_PREFERENCE").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("127.0.0.1:" + server.port(), prefs.getString("USER_NMSDOMAIN_PREFERENCE"));
	}

	@Test
	public void serverDownGivesNetworkFailed() throws Exception {
		// With the server stopped, a request to an unreachable host returns an unsuccessful
		// response with the network failure notice. The sync that follows keeps the default
		// domain.
		server.stop();
		ContentValues values = new ContentValues();
		values.put("Imsi", IMSI);
		BaseResponse response = new BaseResponse().request("http://203.0.113.10:80/Client/UserSync.aspx", values);
		assertFalse(response.isSuccess());
		assertEquals("网络连接失败", response.getNotice());

		new UserPreferences(context).putValue("SIM_ID", IMSI);
		context.sendBroadcast(new Intent("com.evdazo.NMS.ACTION.NEED.SYNC.USER"));
		UserPreferences prefs = new UserPreferences(context);
		Async.until(() -> !prefs.getString("USER_NMSDOMAIN_PREFERENCE").isEmpty());
		assertEquals("hn.relay.example", prefs.getString("USER_NMSDOMAIN_PREFERENCE"));
	}
}
