/*
 * Renames the file when its dialog's button is pressed, using the name typed into EditText01, then
 * redraws the activity's current directory.
 */
package com.evdazo.nms;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.io.File;

final class RenameListener implements DialogInterface.OnClickListener {
    private final File file;
    private final View view;
    private RenameConfirmListener parent;

    RenameListener(RenameConfirmListener parent, View view, File file) {
        this.parent= parent;
        this.view = view;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText rename = (EditText) this.view.findViewById(R.id.EditText01);
        String name = rename.getText().toString();
        // The target lies in the current directory, not necessarily the file's parent. For
        // example, current path /sdcard and name b.txt give /sdcard/b.txt.
        String newPath = this.parent.owner.activity.getCurrentPath() + "/" + name;
        this.file.renameTo(new File(newPath));
        // The listing is refreshed whether or not the rename succeeded.
        this.parent.owner.activity.showDirectory(new File(this.parent.owner.activity.getCurrentPath()));
    }

}
