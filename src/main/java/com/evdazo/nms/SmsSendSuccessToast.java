package com.evdazo.nms;

import android.widget.Toast;

/**
 * Posted to the UI thread to show the success toast with short duration (0).
 */
final class SmsSendSuccessToast implements Runnable {
    private ValidateClickListener chatActivity;

    SmsSendSuccessToast(ValidateClickListener chatActivity) {
        this.chatActivity = chatActivity;
    }

    public final void run() {
        Toast.makeText(
                this.chatActivity.owner.activity.getApplicationContext(),
                "订购短信发送成功，请根据短信提醒完成订购。", 0).show();
    }
}
