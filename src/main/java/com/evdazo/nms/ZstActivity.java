package com.evdazo.nms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.util.ContactManager;

/**
 * Base of the app's screens: the device and user state they share, small helpers, and the shared
 * options menu.
 */
public class ZstActivity extends Activity {
	/** Scratch intent; callers assign a new one before use. */
	Intent intent;
	/** The SIM's subscriber id, never null. */
	String imsi;
	UserPreferences preferences;
	/** 0 never registered, 1 registered by SMS, 2 ready, 3 SIM changed, 4 user synced. */
	int clientStatus;
	int versionCode;
	String versionName;
	int screenWidth;
	ProgressDialog progressDialog;
	ImageView suggestButton;
	ContactManager contactManager;

	static boolean sessionOpen;
	/** Set after the first head info sync, so later creations skip it. */
	static boolean headInfoSynced;
	/** Set once the contacts are loaded. */
	static boolean contactsLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new UserPreferences(this);
		try {
			imsi = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			imsi = null;
		}
		if (imsi == null)
			imsi = preferences.getString("SIM_ID");
		clientStatus = preferences.getInt("CLIENT_STATUS");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		contactManager = new ContactManager(getApplicationContext());
		// The rotation setting, as NmsPreferences applies it to itself.
		setRequestedOrientation(getSharedPreferences("com.evdazo.nms_preferences", MODE_PRIVATE)
				.getBoolean("screen_switch_preference", false) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Moves the selection step rows, within the list. */
	void moveSelection(ListView list, int step) {
		int count = list.getCount();
		if (count == 0)
			return;
		int target = list.getSelectedItemPosition() + step;
		list.setSelection(Math.max(0, Math.min(count - 1, target)));
	}

	void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage("确定退出吗？")
				.setPositiveButton(R.string.ok, new ZstFinishClickListener(this))
				.setNegativeButton(R.string.cancel, new ZstNoopClickListener(this)).show();
	}

	/** Not shown: callers show it. */
	ProgressDialog createProgressDialog(int messageId) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(messageId));
		dialog.setIndeterminate(true);
		return dialog;
	}

	boolean isSimChanged() {
		return !imsi.equals(preferences.getString("SIM_ID"));
	}

	static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.zst_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> target;
		switch (item.getItemId()) {
		case R.id.m_inbox:
			target = NmsContainerActivity.class;
			break;
		case R.id.m_new:
			target = EditNmsActivity.class;
			break;
		case R.id.m_outbox:
			target = NmsOutboxActivity.class;
			break;
		case R.id.m_draftbox:
			target = NmsDraftboxActivity.class;
			break;
		case R.id.m_setting:
			target = NmsPreferences.class;
			break;
		case R.id.m_about:
			target = NmsAboutActivity.class;
			break;
		case R.id.m_exit:
			showExitDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		Intent open = new Intent(this, target);
		open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (target == EditNmsActivity.class)
			open.putExtra("action", R.string.ACTION_NEW);
		startActivity(open);
		return true;
	}
}
