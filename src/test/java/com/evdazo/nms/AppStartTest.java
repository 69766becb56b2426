/*
 * Robolectric tests of start-up. They check that the tab container follows tab broadcasts, that
 * Main shows an empty inbox or starts the registration screen depending on the stored client
 * status, and that the options menu opens each screen it lists. device() fixes the subscriber id
 * and mounts external storage before each test.
 */
package com.evdazo.nms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.evdazo.nms.mail.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private static final String IMSI = "460030912345678";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void device() {
		// A fixed subscriber id keeps ZstActivity's imsi non-null and stops it falling back to the
		// stored SIM_ID.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void containerSwitchesTabsOnBroadcasts() {
		NmsContainerActivity container = Robolectric.buildActivity(NmsContainerActivity.class).setup().get();
		assertEquals("tab_1", container.getTabHost().getCurrentTabTag());
		// Each pair is a broadcast action and the tab tag it must select; ending with
		// ACTION_TAB_MAIN checks the switch back to tab_1.
		String[][] cases = { { "ACTION_TAB_JOY", "tab_2" }, { "ACTION_TAB_USEFUL", "tab_3" },
				{ "ACTION_TAB_MAIN", "tab_1" } };
		for (String[] c : cases) {
			context.sendBroadcast(new Intent(c[0]));
			// Broadcasts are delivered on the main looper, so it must run before the tab is read.
			ShadowLooper.idleMainLooper();
			assertEquals(c[0], c[1], container.getTabHost().getCurrentTabTag());
		}
	}

	@Test
	public void inboxOpensEmptyAndSendsANewClientToRegistration() {
		// Client status 2 (ready) must keep Main on its inbox; status 0 (never registered) must
		// send it to PersonalHobbyActivity.
		new UserPreferences(context).saveClientStatus(2);
		Main inbox = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(0, ((ListView) inbox.findViewById(R.id.list)).getAdapter().getCount());
		// No started activity means the ready client was not redirected.
		assertNull(shadowOf(inbox).getNextStartedActivity());

		new UserPreferences(context).saveClientStatus(0);
		Main first = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(PersonalHobbyActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsMenuOpensTheScreensItNames() {
		new UserPreferences(context).saveClientStatus(2);
		Main inbox = Robolectric.buildActivity(Main.class).setup().get();
		// Each row is a menu item id and the activity it must open; m_delall is not among the ids
		// ZstActivity's menu handler lists.
		Object[][] items = { { R.id.m_inbox, NmsContainerActivity.class }, { R.id.m_new, EditNmsActivity.class },
				{ R.id.m_outbox, NmsOutboxActivity.class }, { R.id.m_draftbox, NmsDraftboxActivity.class },
				{ R.id.m_setting, NmsPreferences.class }, { R.id.m_about, NmsAboutActivity.class },
				{ R.id.m_delall, NmsDeleteActivity.class } };
		for (Object[] item : items) {
			assertTrue(shadowOf(inbox).clickMenuItem((Integer) item[0]));
			Intent started = shadowOf(inbox).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
			if (item[1] == EditNmsActivity.class)
				assertEquals(R.string.ACTION_NEW, started.getIntExtra("action", 0));
			// The delete screen must be asked for box type 0.
			if (item[1] == NmsDeleteActivity.class)
				assertEquals(0, started.getIntExtra("boxType", -1));
		}
		// Each click started exactly one activity, so none is left queued.
		assertNull(shadowOf(inbox).getNextStartedActivity());

		shadowOf(inbox).clickMenuItem(R.id.m_exit);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the exit dialog must finish the inbox once the main looper has run.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(inbox.isFinishing());
	}
}
