/*
 * Handles the choice made in a file's action list, dispatching on the item index which. Index 0
 * returns the file's absolute path to the calling activity and finishes, and 1 opens the file.
 * Index 2 shows a rename dialog prefilled with the current name, and 3 asks for delete
 * confirmation. Indexes 4 and 5 put the file on the activity's clipboard with mode 0 or 1. The
 * rename and delete dialogs get listeners that receive this object.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

final class FileMenuListener implements DialogInterface.OnClickListener {
    private final File file;
    final FileManagerActivity activity;

    FileMenuListener(FileManagerActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = this.activity.getIntent();
            Bundle b = new Bundle();
            b.putString("file_path", this.file.getAbsolutePath());
            // putExtras merges the bundle into the intent that started this activity, so an
            // existing file_path extra is replaced.
            intent.putExtras(b);
            // -1 is Activity.RESULT_OK, and the path travels back to the caller in this same
            // intent.
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else if (which == 1) {
            this.activity.openFile(this.file);
        } else if (which == 2) {
            LayoutInflater factory = LayoutInflater.from(this.activity);
            View view = factory.inflate(R.layout.rename, null);
            TextView prom = (TextView) view.findViewById(R.id.TextView01);
            prom.setText("重命名");
            EditText rename = (EditText) view.findViewById(R.id.EditText01);
            rename.setText(this.file.getName());
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("重命名");
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, new RenameConfirmListener(this, view, this.file));
            builder.setNegativeButton(android.R.string.cancel, new RenameDialogCancelClickListener(this));
            // Back-key cancellation is handled by RenameDialogCancelListener, separately from the
            // Cancel button's listener.
            builder.setOnCancelListener(new RenameDialogCancelListener(this));
            builder.show();
        } else if (which == 3) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
            alertDialog.setTitle("删除文件");
            alertDialog.setMessage("确定删除" + this.file.getName() + "？");
            alertDialog.setPositiveButton(android.R.string.ok, new DeleteFileConfirmListener(this, this.file));
            alertDialog.setNegativeButton(android.R.string.cancel, new DeleteFileCancelClickListener(this));
            // Because the confirmation is not cancelable, only OK or Cancel can close it.
            alertDialog.setCancelable(false);
            alertDialog.create();
            alertDialog.show();
        } else if (which == 4) {
            // This only records the file and the mode on the activity, and no file is touched
            // here. A later choice of 4 or 5 overwrites both.
            this.activity.clipboardFile = this.file;
            this.activity.clipboardMode = 0;
        } else if (which == 5) {
            this.activity.clipboardFile = this.file;
            this.activity.clipboardMode = 1;
        }
    }
}
