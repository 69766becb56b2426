package com.evdazo.nms;

import android.widget.Toast;

/**
 * Posted to the UI thread to show the failure toast with short duration.
 */
final class SmsSendFailedToast implements Runnable {
    private SendOrderSmsClickListener listener;

    SmsSendFailedToast(SendOrderSmsClickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        Toast.makeText(
                this.listener.owner.activity.getApplicationContext(),
                "订购短信发送失败，请稍候重试。", Toast.LENGTH_SHORT).show();
    }
}
