/*
 * Opens an inbox message online when its dialog button is pressed. It finds the record whose id
 * arrives as position, passes that record's id to Main.openNmsByRecord, then closes the message
 * database.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import com.evdazo.nms.model.NmsMessage;

final class ViewOnlineListener implements DialogInterface.OnClickListener {
    private final int position;
    private Main main;
    ViewOnlineListener(Main main, int position){
        this.position = position;
        this.main = main;
    }

   @Override
   public final void onClick(final DialogInterface dialog,
            final int whichButton) {
        NmsMessage e = main.messageDb.findById(position);
        // A row deleted meanwhile has nothing to open.
        if (e != null)
            main.openNmsByRecord(e.id);
        main.messageDb.close();
    }

}
