/*
 * Covers the settings screen, the profile editor, IP push, the about screen and feedback, each
 * checked against what reaches the NmsServer. Profile tests use pickAvatar to open the avatar
 * dialog and choose a source, and save to fill in the nick and signature and wait for the screen
 * to finish. Push tests share switchPushOn, which ticks the setting and starts IpPushService from
 * the intent that produced. push keeps that service so endPush can destroy it after the test.
 */
package com.evdazo.nms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.provider.MediaStore;
import android.preference.ListPreference;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.db.UserInfoTable;
import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.server.IpPushService;
import com.evdazo.nms.stub.NmsServer;
import com.evdazo.nms.sync.HeadInfoTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest extends StandInTest {
	ServiceController<IpPushService> push;

	@Before
	public void deviceId() {
		// A fixed device id, which the push failure test expects as the SMS text.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
	}

	@After
	public void endPush() {
		// Only the push tests create the service; in the others push stays null.
		if (push != null)
			push.destroy();
	}

	@Test
	public void fontSizeChangeShowsItsEntryAndTheRestartNotice() {
		NmsPreferences screen = Robolectric.buildActivity(NmsPreferences.class).setup().get();
		// The summary shows the entry for the current value. Setting 26 changes the entry and
		// shows the restart notice toast.
		ListPreference font = (ListPreference) screen.findPreference("font_size_preference");
		assertEquals("中", font.getSummary().toString());
		font.setValue("26");
		assertEquals("特大", font.getSummary().toString());
		assertEquals(context.getString(R.string.set_done_need_restart), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotationSettingTurnsEveryScreen() {
		NmsPreferences screen = Robolectric.buildActivity(NmsPreferences.class).setup().get();
		((CheckBoxPreference) screen.findPreference("screen_switch_preference")).setChecked(true);
		// The orientation is read when each Main is created, so a new activity is built after each
		// change of the setting.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR,
				Robolectric.buildActivity(Main.class).setup().get().getRequestedOrientation());
		((CheckBoxPreference) screen.findPreference("screen_switch_preference")).setChecked(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				Robolectric.buildActivity(Main.class).setup().get().getRequestedOrientation());
	}

	private PersonalConfigActivity pickAvatar(int choice) {
		PersonalConfigActivity profile = Robolectric.buildActivity(PersonalConfigActivity.class).setup().get();
		profile.photoEditorView.performClick();
		// Item 2 of the first dialog opens the source choice, where the tests use 0 for built-in
		// heads, 1 for the gallery and 2 for the camera, as the started intents show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return profile;
	}

	private void save(PersonalConfigActivity profile, String nick) {
		((EditText) profile.findViewById(R.id.nick_name)).setText(nick);
		((EditText) profile.findViewById(R.id.signature)).setText("hello");
		// ConfirmView sends the profile. The screen finishes once the server has answered, and a
		// success toast is shown.
		profile.findViewById(R.id.ConfirmView).performClick();
		Async.until(profile::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileWithABuiltInHeadReachesTheServerAndComesBack() {
		PersonalConfigActivity profile = pickAvatar(0);
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		HeadIconActivity heads = Robolectric.buildActivity(HeadIconActivity.class, pick).setup().get();
		// View id 45 is one of the built-in heads. Its result intent goes back to the profile as
		// the picker's answer, and the server then stores head id 45 with head type 0.
		heads.findViewById(45).performClick();
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(heads).getResultIntent());
		save(profile, "Zed");
		NmsServer.User me = server.users.get(IMSI);
		assertEquals("Zed", me.nickName);
		assertEquals("hello", me.signature);
		assertEquals("45", me.headId);
		assertEquals(0, me.headType);

		// HeadInfoTask is given a ContentValues whose keys are the numbers to look up, here with
		// an empty value. The wait holds until the result is cached in UserInfoTable.
		ContentValues ask = new ContentValues();
		ask.put(MSISDN, "");
		new HeadInfoTask(context).execute(ask);
		Async.until(() -> new UserInfoTable(context).findByMsisdn(MSISDN) != null);
		assertEquals("Zed", new UserInfoTable(context).findByMsisdn(MSISDN).getNickName());
		assertEquals("45", new UserInfoTable(context).findByMsisdn(MSISDN).getHeadId());
	}

	@Test
	public void profilePhotoReachesTheServerAndCanBeRemoved() throws Exception {
		PersonalConfigActivity profile = pickAvatar(1);
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Drawable head = profile.photoEditorView.getDrawable();
		// The picker first returns only a file address, which still changes the shown drawable. It
		// then returns a bitmap in the data extra, and that bitmap is what gets uploaded.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/about_screen.png"))));
		assertNotSame("a picker that returns only the image's address", head, profile.photoEditorView.getDrawable());
		Bitmap photo = BitmapFactory.decodeFile(new File("src/main/res/drawable/h003.png").getPath());
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		save(profile, "Pic");
		NmsServer.User me = server.users.get(IMSI);
		assertEquals(1, me.headType);
		// The server holds the photo as Base64 text. Decoded, it is 48 pixels wide, and the same
		// text is kept in preferences.
		Bitmap sent = BitmapFactory.decodeByteArray(Base64.getDecoder().decode(me.headFile), 0,
				Base64.getDecoder().decode(me.headFile).length);
		assertEquals(48, sent.getWidth());
		assertEquals(me.headFile, new UserPreferences(context).getString("USER_HEADFILE_PREFERENCE"));

		// On a new profile screen, item 1 of the first dialog removes the photo, and saving still
		// succeeds.
		profile = Robolectric.buildActivity(PersonalConfigActivity.class).setup().get();
		profile.photoEditorView.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		save(profile, "NoPic");
		assertEquals("NoPic", server.users.get(IMSI).nickName);
	}

	@Test
	public void cameraPhotoIsFoundAndCropped() {
		// The media provider's call returns an empty Bundle, so the screen has to search images by
		// display name. The test inserts a row named after the photo file after the capture
		// returns.
		Providers.Media media = Robolectric.setupContentProvider(Providers.Media.class, "media");
		PersonalConfigActivity profile = pickAvatar(2);
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// Idling the main looper shows the scan dialog while the search continues.
		ShadowLooper.idleMainLooper();
		assertTrue("the screen answers while the scan runs", profile.scanDialog.isShowing());
		ContentValues photo = new ContentValues();
		photo.put("_display_name", profile.photoFile.getName());
		media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		Async.until(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
		// Once the photo row is found, the screen starts a crop of it.
		assertEquals("com.android.camera.action.CROP", shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
	}

	private NmsPreferences switchPushOn() {
		NmsPreferences screen = Robolectric.buildActivity(NmsPreferences.class).setup().get();
		((CheckBoxPreference) screen.findPreference("ippush_switch_preference")).setChecked(true);
		// Ticking the setting requests IpPushService, and the service is built from that exact
		// intent so it sees the same extras.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(IpPushService.class.getName(), start.getComponent().getClassName());
		push = Robolectric.buildService(IpPushService.class, start).create().startCommand(0, 1);
		return screen;
	}

	@Test
	public void pushConnectsAndDeliversQueuedNotifications() throws Exception {
		// A message uploaded before push starts waits in the queue, and push delivers it as a
		// downloaded row.
		ReceiveReadTest.friendSends(server, MSISDN, "Pushed", "By push");
		NmsPreferences screen = switchPushOn();
		Async.until(() -> IpPushService.client != null && IpPushService.client.connected);
		Async.until(() -> context.getString(R.string.ippush_on).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((CheckBoxPreference) screen.findPreference("ippush_switch_preference")).isChecked());
		Async.until(() -> rows("status", "2") == 1);

		((CheckBoxPreference) screen.findPreference("ippush_switch_preference")).setChecked(false);
		// Unticking stops the service and shows the off toast.
		Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(IpPushService.class.getName(), stop.getComponent().getClassName());
		assertEquals(context.getString(R.string.ippush_off), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushAgainstAStoppedServerOffersTheDeviceIdSms() throws Exception {
		// With no server the connection fails and the setting is unticked again. After the offered
		// dialog is confirmed, the device id is sent by SMS to a fixed number.
		server.stop();
		NmsPreferences screen = switchPushOn();
		Async.until(() -> ShadowToast.showedToast(context.getString(R.string.ippush_on_fail)));
		assertFalse(((CheckBoxPreference) screen.findPreference("ippush_switch_preference")).isChecked());
		Async.confirm();
		assertEquals("106900000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("867530900000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void aboutOffersANewerVersionDownloadsItAndChecksIt() throws Exception {
		// 50000 bytes of 7 do not pass the package check, as the failure message shows. The
		// download still reaches 100 percent, leaves the whole file in nmsRoot and re-enables the
		// version button.
		byte[] apk = new byte[50000];
		Arrays.fill(apk, (byte) 7);
		server.publishApk(2, "nms.apk", apk);
		NmsAboutActivity about = Robolectric.buildActivity(NmsAboutActivity.class).setup().get();
		about.findViewById(R.id.getversion).performClick();
		Async.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "已有新版本,是否要更新?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		Async.confirm();
		Async.until(() -> "安装包校验失败,请重试一次.".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(100, about.progressBar.getProgress());
		assertEquals(apk.length, new File(AppPaths.nmsRoot + "nms.apk").length());
		assertTrue(about.versionButton.isEnabled());

		// Republishing as version 1 makes the next check report the installed version as latest.
		// The notes button opens NmsShowActivity.
		server.publishApk(1, "nms.apk", apk);
		about.findViewById(R.id.getversion).performClick();
		Async.until(() -> "您的版本已为最新版本.".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		about.findViewById(R.id.btn_viewnote).performClick();
		assertEquals(NmsShowActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackReachesTheServer() {
		NmsSuggestActivity suggest = Robolectric.buildActivity(NmsSuggestActivity.class).setup().get();
		// An empty submit only shows the empty-content toast. The filled one reaches the server as
		// the IMSI, sender and text joined by bars, and the screen finishes.
		suggest.findViewById(R.id.submit).performClick();
		Async.until(() -> "意见内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) suggest.findViewById(R.id.from)).setText("me@example.com");
		((EditText) suggest.findViewById(R.id.content)).setText("Great app");
		suggest.findViewById(R.id.submit).performClick();
		Async.until(suggest::isFinishing);
		assertEquals(Arrays.asList(IMSI + "|me@example.com|Great app"), new ArrayList<>(server.suggestions));
	}
}
