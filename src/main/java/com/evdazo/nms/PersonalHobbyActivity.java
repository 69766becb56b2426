/*
 * Shows a screen whose button starts a RegisterTask, and decides on each resume whether the user
 * may move on. onCreate reads the stored PID, sets AppPaths.storageReady to false unless that PID
 * equals 0471, and starts NmsService. onResume checks the SD card first: when storageReady is
 * false or the device model starts with EG it goes straight to navigateAfterCheck, and otherwise
 * checkNetwork must find a preferred APN starting with ApnHelper.ctwapPrefix before navigating.
 * The button runs RegisterTask with imsi only when both checks pass.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evdazo.nms.mail.UserPreferences;
import com.evdazo.nms.util.ApnHelper;

public class PersonalHobbyActivity extends ZstActivity implements
		View.OnClickListener {
	private ApnHelper networkHelper;
	/**
	 * WifiManager对象
	 */
	private WifiManager wifiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registtip);
		View button_view = findViewById(R.id.RegistTipButton);
		button_view.setOnClickListener(this);
		networkHelper = new ApnHelper(this);
		// The literal is the value of Context.WIFI_SERVICE.
		wifiManager = (WifiManager) getSystemService("wifi");
		UserPreferences userPreferences = new UserPreferences(this);
		// With no stored PID the default 0731 is used, which also clears storageReady.
		String userPid = userPreferences.getStringOrDefault(
				"USER_PID_PREFERENCE", "0731");
		Log.d("9588", "用户所属 PID:" + userPid);
		if (userPid != null && !userPid.equals("0471")) {
			AppPaths.storageReady = false;
		}
		startService(new Intent(this, NmsService.class));

	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	final int getVersionCode() {
		PackageManager manager = this.getPackageManager();
		int code = 0;
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("9588", e.toString());
		}
		return code;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RegistTipButton:
			// Each check shows its own dialog on failure; && skips the network check when the card
			// is not mounted.
			if (checkSdCard() && checkNetwork()) {
				RegisterTask task = new RegisterTask(this);
				task.execute(imsi);
			}
			break;
		}
	}
/**
 * 判断用户下客户端的sim卡是否发生改变
 * @param context
 */
	private void navigateAfterCheck(Context context) {
		// A changed SIM with a nonzero client status saves status 3 and stays here; an unchanged
		// SIM with a nonzero status opens NmsContainerActivity with FLAG_ACTIVITY_CLEAR_TOP.
		// Status 0 does nothing in either case.
		if (isSimChanged()) {
			if(clientStatus != 0){
				preferences.saveClientStatus(3);
			}
		} else {
			if (clientStatus != 0) {
				intent = new Intent();
				intent.setClass(context, NmsContainerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PersonalHobbyActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * Returns true when the card is mounted; otherwise it shows an info dialog and returns false.
	 */
	private boolean checkSdCard() {
		boolean warning = false;
		if (!isSdCardMounted()) {
			new AlertDialog.Builder(PersonalHobbyActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("提示信息")
					.setMessage("检测到SD卡暂不可用，请检查后重试。")
					.setPositiveButton(R.string.ok,
							new ZstNoopClickListener(this)).show();
		} else {
			warning = true;
		}
		return warning;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkSdCard()) {
			if (!AppPaths.storageReady
					|| ZstActivity.getDeviceModel().startsWith("EG")) {
				navigateAfterCheck(getApplicationContext());
			} else {
				checkNetwork();
			}
		}
	}

	private boolean checkNetwork() {
		boolean warning = true;
		// When storage is not ready or the model starts with EG, the method returns true without
		// showing a dialog.
		if (AppPaths.storageReady
				&& !ZstActivity.getDeviceModel().startsWith("EG")) {
			// Preferred APN already has the ctwap prefix: navigate. hasUserPrefix false: warn and
			// return false. Otherwise: show a dialog whose buttons go to ApnSettingsListener and
			// ZstFinishClickListener, and return false.
			if (networkHelper.getPreferredApnType() != null
					&& networkHelper.getPreferredApnType()
							.toLowerCase().startsWith(ApnHelper.ctwapPrefix)) {
				navigateAfterCheck(getApplicationContext());
			} else if (!networkHelper.hasUserPrefix(ApnHelper.ctwapPrefix)) {
				new AlertDialog.Builder(this).setIcon(
						android.R.drawable.ic_dialog_info).setTitle("提示信息")
						.setMessage("检测到您当前没有中国电信CTWAP接入方式,请检查网络设置。")
						.setPositiveButton(R.string.ok, 
								new ZstNoopClickListener(this)).show();
				warning = false;
			} else {

				if (wifiManager != null) {
					wifiManager.isWifiEnabled();
				}
				new AlertDialog.Builder(PersonalHobbyActivity.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("提示信息")
						.setMessage("检测到您当前的接入方式不是中国电信WAP，请切换到中国电信WAP。")
						.setPositiveButton(R.string.ok, new ApnSettingsListener(
								this))
						.setNegativeButton(R.string.cancel,
								new ZstFinishClickListener(this)).show();
				warning = false;
			}
		}
		return warning;
	}
}
