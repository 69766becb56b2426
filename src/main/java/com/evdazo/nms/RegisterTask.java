/*
 * Registers the user after a background step. doInBackground builds a RegisterResponse and clears
 * its registered flag. onPostExecute then either saves the returned user info or falls back to
 * sending a registration SMS. Both success paths open NmsContainerActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.evdazo.nms;

import android.content.Intent;
import android.os.AsyncTask;

import com.evdazo.nms.response.RegisterResponse;
import com.evdazo.nms.util.SmsSender;

final class RegisterTask extends AsyncTask
{
	private PersonalHobbyActivity activity;
	
	RegisterTask(PersonalHobbyActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		RegisterResponse response = new RegisterResponse();
		response.clearRegistered();
		return response;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		RegisterResponse response = (RegisterResponse) result;
		if (response.isSuccess() && response.isRegistered()) // 服务端认证有效，并获取用户信息
		{
			response.getUserInfo().setImsi(activity.imsi);
			activity.preferences.saveUserInfo(response.getUserInfo());
			activity.showToast("用户信息已同步");
			activity.intent = new Intent();
			activity.intent.setClass(activity.getApplicationContext(), NmsContainerActivity.class);
			activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除历史TRACK
			activity.startActivity(activity.intent);
		}
		else
		{ // 服务端认证失败，发送短信至注册服务器
			// The SMS body is the IMSI, version code and device model, each followed by a comma.
			// Only a true return from sendSms counts as sent.
			if (SmsSender.sendSms("10690000000", activity.imsi + "," + activity.getVersionCode() + "," + ZstActivity.getDeviceModel() + ","))// 发送注册申请SMS
			{
				// A client status of 3 is saved as 2 once the SMS is sent, and any other status is
				// saved as 1.
				if (activity.clientStatus == 3)
				{
					activity.preferences.saveClientStatus(2);
				}
				else
				{
					activity.preferences.saveClientStatus(1);
				}
				
				activity.preferences.putValue("SIM_ID", activity.imsi);// IMSI存入Preference
				activity.intent = new Intent();
				activity.intent.setClass(activity.getApplicationContext(), NmsContainerActivity.class);
				activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除历史NMS
				activity.startActivity(activity.intent);
			}
			else
			{
				activity.showToast("注册失败，请稍后重试。");
			}
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
	}
}
