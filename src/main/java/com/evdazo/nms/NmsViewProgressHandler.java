/*
 * Updates the viewing activity's progress bar from messages posted to this handler.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;

final class NmsViewProgressHandler extends Handler {
    private NmsViewActivity activity;
    
    NmsViewProgressHandler(final NmsViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        // The message's what field is the progress value itself, so senders put the progress into
        // what.
        activity.progressBar.setProgress(msg.what);

        super.handleMessage(msg);
    }
}
