/*
 * Resends one failed outbox message. It loads the record whose id arrives as position and closes
 * the database. If the record exists and its receivers pass the phone number check, it runs
 * MessageSendTask with the resend action. A missing record does nothing.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.sync.MessageSendTask;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.StringUtils;

final class ResendListener implements DialogInterface.OnClickListener {
	private NmsOutboxActivity activity;
	private final int position;
	ResendListener(NmsOutboxActivity activity,int position){
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		NmsMessageDatabase db = new NmsMessageDatabase(this.activity.getApplicationContext());
		NmsMessage messageToSend=db.findById(position);
		db.close();
		if(messageToSend!=null){
			// The message's receivers must be non-empty and pass StringUtils.isValidPhoneNumbers;
			// otherwise a format notice is shown.
			if(!messageToSend.msisdn.equals("") && StringUtils.isValidPhoneNumbers(messageToSend.msisdn)){
				new MessageSendTask(activity.getApplicationContext()).execute(messageToSend,null,R.string.ACTION_RESEND);
			}
			else this.activity.showToast("联系人格式不正确");
		}
	}
}
