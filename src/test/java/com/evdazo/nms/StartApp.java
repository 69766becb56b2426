package com.evdazo.nms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.stub.NmsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric, its host here: `mvn test -Dtest=StartApp`. It starts the
 * server's stand-in and points the app at it, plays the device (a SIM and a mounted SD card) and
 * the carrier (it hands the registration SMS to the stand-in), opens the launcher, presses its
 * button as a user would and prints what the app shows and does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		NmsServer server = new NmsServer(0);
		System.setProperty("nms.server", server.address());
		System.out.println("Server stand-in on " + server.address());
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setSubscriberId("460030912345678");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		PersonalHobbyActivity launcher = Robolectric.buildActivity(PersonalHobbyActivity.class).setup().get();
		System.out.println("Screen: " + launcher.getClass().getSimpleName() + ", button \""
				+ ((TextView) launcher.findViewById(R.id.RegistTipButton)).getText() + "\"");
		launcher.findViewById(R.id.RegistTipButton).performClick();
		Async.until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		System.out.println("Registration SMS to "
				+ shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress() + ": "
				+ shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("Opens next: " + next.getComponent().getShortClassName());

		server.smsFromDevice("15555215554", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getDestinationAddress(), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		Robolectric.buildService(NmsService.class).create().startCommand(0, 1);
		UserPreferences prefs = new UserPreferences(context);
		Async.until(() -> prefs.getInt("CLIENT_STATUS") == 4);
		System.out.println("Synced: CLIENT_STATUS " + prefs.getInt("CLIENT_STATUS") + ", number "
				+ prefs.getString("USER_MSISDN_PREFERENCE") + ", server " + prefs.getString("USER_NMSDOMAIN_PREFERENCE"));
		ServerJobsTest.endServiceProcess();
		server.stop();
	}
}
