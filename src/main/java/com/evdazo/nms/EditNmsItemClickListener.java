/*
 * Handles a tap on an attachment in the edit screen by recording the tapped position on the
 * activity, decoding that attachment's file into a preview image and showing it in a dialog with
 * delete and back buttons. The recorded position stays on the activity, where the delete handler,
 * built with this listener, can reach it through the activity field.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evdazo.nms.model.Attachment;

final class EditNmsItemClickListener implements AdapterView.OnItemClickListener
{
    final EditNmsActivity activity;

    EditNmsItemClickListener(EditNmsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v,
            final int position, long id)
    {
        // Stored before the dialog opens so the position is already set when either button is
        // pressed.
        activity.selectedAttachment = position;
        LayoutInflater factory1 = LayoutInflater.from(activity);
        final View textEntryView = factory1.inflate(R.layout.img_view, null);
        final ImageView img=(ImageView) textEntryView.findViewById(R.id.dlg_img);
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
        // the preview empty rather than failing.
        img.setImageBitmap(BitmapFactory.decodeFile(((Attachment) activity.attachments.get(activity.selectedAttachment)).filePath));
        new AlertDialog.Builder(activity).setTitle(R.string.open_nms)
        .setView(textEntryView)
        .setPositiveButton(R.string.del_nms, new DeleteAttachmentConfirmListener(this))
        .setNegativeButton(R.string.back, new EditNmsCancelListener(this)).create().show();
    }

}
