package com.evdazo.nms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.stub.NmsServer;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The world the app runs in for its jobs: the server's stand-in on loopback with this phone and a
 * friend registered, the app pointed at it, synced, with a SIM and a mounted SD card.
 */
abstract class StandInTest {
	static final String IMSI = "460030912345678", MSISDN = "15555215554";
	static final String FRIEND_IMSI = "460030900000001", FRIEND = "15555215556";
	final Context context = RuntimeEnvironment.getApplication();
	NmsServer server;
	private String setting;

	@Before
	public void standIn() throws Exception {
		server = new NmsServer(0);
		setting = System.setProperty("nms.server", server.address());
		server.smsFromDevice(MSISDN, NmsServer.REGISTER_NUMBER, IMSI + ",1,robolectric,");
		server.smsFromDevice(FRIEND, NmsServer.REGISTER_NUMBER, FRIEND_IMSI + ",1,phone,");
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserPreferences prefs = new UserPreferences(context);
		prefs.saveClientStatus(4);
		prefs.putValue("SIM_ID", IMSI);
		prefs.putValue("USER_NMSDOMAIN_PREFERENCE", "127.0.0.1:" + server.port());
		new NmsMessageDatabase(context).dropAndRecreate();
	}

	@After
	public void stopStandIn() throws Exception {
		// Background tasks a test left running finish here, not in the next test's set-up.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Async.until(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		server.stop();
		System.setProperty("nms.server", setting);
	}

	/** How many stored messages have this value in this column. */
	int rows(String column, String value) {
		Cursor c = new NmsMessageDatabase(context).queryByColumn(column, value);
		int n = c == null ? 0 : c.getCount();
		if (c != null)
			c.close();
		return n;
	}
}
