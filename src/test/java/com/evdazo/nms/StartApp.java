package com.evdazo.nms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric, its host here: `mvn test -Dtest=StartApp`. It plays the
 * device (a SIM and a mounted SD card), opens the launcher, presses its button as a user would
 * and prints what the app shows and does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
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
	}
}
