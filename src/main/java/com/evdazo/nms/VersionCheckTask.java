/*
 * Checks the server for a newer version from the about screen. onPreExecute shows dialog 0, and
 * handleResult closes it and reports the outcome. A successful response with a null or empty url
 * means the app is current. A successful response with a url offers the update. A failed response
 * shows a busy-network message.
 */
package com.evdazo.nms;

import android.content.Context;

import com.evdazo.nms.sync.UpdateCheckTask;
import com.evdazo.nms.response.BaseResponse;
import com.evdazo.nms.response.ServerInfoResponse;

/**
 * 服务端版本检查线程
 *
 */
final class VersionCheckTask extends UpdateCheckTask
{
	private VersionCheckClickListener owner;
	
	VersionCheckTask(VersionCheckClickListener owner, Context context)
	{
		super(context);
		this.owner = owner;
	}
	
	@Override
	protected final void handleResult(BaseResponse result)
	{
		owner.activity.dismissDialog(0); // 关闭等待对话框
		ServerInfoResponse response = (ServerInfoResponse) result;
		boolean success = response.isSuccess();
		if (success)
		{
			if (response.getUrl() == null || "".equals(response.getUrl()))
			{
				owner.activity.showMessageDialog("您的版本已为最新版本.");
			}
			else
			{
				String msg = "已有新版本,是否要更新?";
				owner.activity.showUpdateDialog(msg, response.getUrl());
			}
		}
		else
		{
			owner.activity.showMessageDialog("当前网络繁忙,请稍后重试.");
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		owner.activity.showDialog(0);
	}
}
