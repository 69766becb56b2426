/*
 * Handles the OK button of the new-folder dialog. It reads the name typed into the dialog's
 * EditText, asks FileManagerActivity.createFolder to make the folder, and reports the outcome in a
 * second, non-cancelable alert. The success and failure alerts differ only in their message and in
 * the listener on their OK button; both listeners receive this object.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class CreateFolderListener implements DialogInterface.OnClickListener {
    private final View view;
    private FileManagerActivity activity;
    CreateFolderListener(FileManagerActivity activity, View view) {
        this.activity=activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText prom = (EditText) this.view.findViewById(R.id.EditText_PROM);
        // The raw text is passed unchanged, so createFolder alone decides whether the name is
        // acceptable.
        String newPath = prom.getText().toString();
        if (this.activity.createFolder(newPath)) {
            AlertDialog.Builder dialog2 = new AlertDialog.Builder(this.activity);
            dialog2.setTitle("提示");
            dialog2.setMessage("新建文件夹成功");
            dialog2.setPositiveButton(android.R.string.ok, new FolderCreatedClickListener(this));
            // Because the alert is non-cancelable, it closes only through its OK button and that
            // button's listener.
            dialog2.setCancelable(false);
            dialog2.create();
            dialog2.show();
        } else {
            AlertDialog.Builder dialog2 = new AlertDialog.Builder(this.activity);
            dialog2.setTitle("提示");
            dialog2.setMessage("新建文件夹失败");
            dialog2.setPositiveButton(android.R.string.ok, new FolderCreateFailedClickListener(this));
            dialog2.setCancelable(false);
            dialog2.create();
            dialog2.show();
        }
    }
}
