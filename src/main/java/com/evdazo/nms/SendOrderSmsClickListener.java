/*
 * Dialog button listener that sends an SMS using the address and body stored on the web view
 * client's activity, then shows a success or failure toast.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import com.evdazo.nms.util.SmsSender;

/**
 *
 * 发送短信，并在界面线程提示发送结果
 */
 final class SendOrderSmsClickListener implements android.content.DialogInterface.OnClickListener
{

    SendOrderSmsClickListener(NmsWebViewClient owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Either toast is posted through runOnUiThread, so it is shown on the UI thread whatever
        // thread this method runs on.
        if(!SmsSender.sendSms(owner.activity.smsAddress, owner.activity.smsBody))
        {
            owner.activity.runOnUiThread(new SmsSendFailedToast(this));
            return;
        } else
        {
            owner.activity.runOnUiThread(new SmsSendSuccessToast(this));
            return;
        }
    }

    final NmsWebViewClient  owner;
}
