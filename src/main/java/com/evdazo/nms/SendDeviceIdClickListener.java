/*
 * When its dialog button is clicked, reads the device id from the telephony service, obtained
 * through the receiver's preferences object used as a context. The id is sent as a text message to
 * a fixed number through the older gsm SmsManager.
 */
package com.evdazo.nms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;

final class SendDeviceIdClickListener implements OnClickListener {

	private IpPushReceiver ipPushReceiver;

	/**
	 * 构造函数 在监听器里引用接收器
	 * 
	 * @param ipPushReceiver
	 *            传入引用
	 */
	SendDeviceIdClickListener(IpPushReceiver ipPushReceiver) {
		this.ipPushReceiver = ipPushReceiver;
	}

	public void onClick(DialogInterface dialog, int which) {
		SmsManager smsManager = SmsManager.getDefault();
		TelephonyManager telephonyManager = (TelephonyManager) ipPushReceiver.preferences
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		smsManager.sendTextMessage("106900000001", null, deviceId, null, null);
	}

}
