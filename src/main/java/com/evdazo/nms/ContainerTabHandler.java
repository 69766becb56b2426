/*
 * Handler that switches the container activity's visible tab by message code: what values 0, 1 and
 * 2 show tab_1, tab_2 and tab_3 at the matching index, and any other value changes nothing.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: ContainerTabHandler
 * @Description: 界面TAB处理事件接口类，根据消息切换TAB
 */
final class ContainerTabHandler extends Handler
{
	private NmsContainerActivity activity;
	
	ContainerTabHandler(NmsContainerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 0 :
				activity.showTab("tab_1", 0);
				break;
			case 1 :
				activity.showTab("tab_2", 1);
				break;
			case 2 :
				activity.showTab("tab_3", 2);
				break;
		}
	}
}
