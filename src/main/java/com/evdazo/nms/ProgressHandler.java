/*
 * Sets the product view's progress bar to the value in msg.what, so senders must put the progress
 * value in the message's what field.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    private NmsProductViewActivity activity;
    ProgressHandler(NmsProductViewActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        
        activity.progressBar.setProgress(msg.what);
        
        super.handleMessage(msg);
    
    }
}
