/*
 * After confirmation, deletes the message at main.selectedPosition: its database row by id, then
 * its media folder named after that id, then posts an empty message to main.handler.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import com.evdazo.nms.util.MediaFiles;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private Main main;
    DeleteConfirmListener(Main main){
        this.main = main;
    }

   @Override
   public final void onClick(final DialogInterface dialog,
            final int whichButton) {
        // selectedPosition is an index into main.messages, while deleteById takes the message's
        // own id.
        main.messageDb.deleteById(main.messages.get(main.selectedPosition).id);
        main.messageDb.close();
        MediaFiles.deleteFolder("" + main.messages.get(main.selectedPosition).id);
        main.handler.sendMessage(main.handler.obtainMessage());
    }

}
