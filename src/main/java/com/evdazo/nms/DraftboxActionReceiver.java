/*
 * Forwards broadcasts to the draft-box activity given at construction: the "action" string extra
 * is parsed as an integer, and only the value 0 posts an empty message to that activity's handler;
 * other values are ignored.
 */
package com.evdazo.nms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信草稿箱接收器
 */
public class DraftboxActionReceiver extends BroadcastReceiver{
	private NmsDraftboxActivity activity;
	
	public DraftboxActionReceiver(NmsDraftboxActivity activity){
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("action");
		switch(Integer.parseInt(action)){
		case 0:			
			activity.handler.sendMessage(activity.handler.obtainMessage());
			break;
		}
	}
}
