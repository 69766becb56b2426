/*
 * Hands one text to the default SmsManager and returns true only if that call does not throw; no
 * sent or delivery status is requested.
 */
package com.evdazo.nms.util;

import android.telephony.gsm.SmsManager;

public final class SmsSender {
	public static boolean sendSms(String number, String text) {
		boolean success = false;
		try
		{
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(number, null, text, null, null);
			success = true;
		}
		catch (Exception e)
		{
		}
		return success;
	}
}
