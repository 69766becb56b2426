/*
 * Deletes one inbox message when its dialog button is pressed. It removes the database row whose
 * id is position, then the media folder named after that same number, then posts an empty message
 * to main.handler.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import com.evdazo.nms.util.MediaFiles;

final class DeleteByPositionListener implements DialogInterface.OnClickListener {
    private final int position;
    private Main main;

    DeleteByPositionListener(Main main, int position) {
        this.main = main;
        this.position = position;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        main.messageDb.deleteById(position);
        main.messageDb.close();
        MediaFiles.deleteFolder("" + position);
        main.handler.sendMessage(main.handler.obtainMessage());
    }

}
