/*
 * Turns any received broadcast into an empty message on Main's handler, so the refresh runs on
 * that handler's thread.
 */
package com.evdazo.nms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
    private Main main;
    RefreshReceiver(Main main){
        this.main = main;
    }
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        main.handler.sendMessage(main.handler.obtainMessage());
    }

}
