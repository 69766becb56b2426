package com.evdazo.nms;

import android.widget.Toast;

/**
 * Posted to the UI thread to show the success toast with short duration.
 */
final class SmsSendSuccessToast implements Runnable {
    private SendOrderSmsClickListener listener;

    SmsSendSuccessToast(SendOrderSmsClickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        Toast.makeText(
                this.listener.owner.activity.getApplicationContext(),
                "订购短信发送成功，请根据短信提醒完成订购。", Toast.LENGTH_SHORT).show();
    }
}
