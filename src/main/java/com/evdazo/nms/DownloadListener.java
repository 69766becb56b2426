/*
 * Retries receiving one inbox message. It looks up the record whose id equals position, lets
 * Main.prepareSend prepare it, and runs a MainReceiveTask with the result.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import com.evdazo.nms.model.NmsMessage;

final class DownloadListener implements DialogInterface.OnClickListener {
    private final int position;
    private Main main;
    DownloadListener(Main main, int position){
        this.position = position;
        this.main = main;
    }

   @Override
   public final void onClick(final DialogInterface dialog,
            final int whichButton) {
       NmsMessage e = main.messageDb.findById(position);
       new MainReceiveTask(main,this.main.getApplicationContext()).execute(new NmsMessage[] { this.main.prepareSend(e) });
    }

}
