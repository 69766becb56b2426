package com.evdazo.nms;

import android.widget.Toast;

/**
 * Posted to the UI thread to show the failure toast with short duration (0).
 */
final class SmsSendFailedToast implements Runnable {
    private ValidateClickListener chatActivity;

    SmsSendFailedToast(ValidateClickListener chatActivity) {
        this.chatActivity = chatActivity;
    }

    public final void run() {
        Toast.makeText(
                this.chatActivity.owner.activity.getApplicationContext(),
                "订购短信发送失败，请稍候重试。", 0).show();
    }
}
