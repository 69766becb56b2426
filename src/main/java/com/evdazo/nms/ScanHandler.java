/*
 * Drives the photo scanning steps of PersonalConfigActivity by msg.what. Codes 1 and 3 show a
 * fresh loading dialog, and 3 also starts MediaScanThread on this activity. Codes 2 and 4 hand
 * over to cropCapturedPhoto. Code 5 closes the dialog if it is showing and shows a long not-found
 * toast. Codes outside 1 to 5 are ignored. The dialog is kept in activity.scanDialog, which each
 * start step replaces.
 */
package com.evdazo.nms;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class ScanHandler extends Handler {
    private PersonalConfigActivity activity;
    ScanHandler(PersonalConfigActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                Log.i("9588", "sccan media started");
                activity.scanDialog = activity.createProgressDialog(R.string.loading);
                activity.scanDialog.show();
                break;
            case 2:
                Log.i("9588", "sccan media finish");
                PersonalConfigActivity.cropCapturedPhoto(activity);
                break;
            case 3:
                
                Log.i("9588", "sccan file");
                activity.scanDialog = activity.createProgressDialog(R.string.loading);
                activity.scanDialog.show();
                
                // The scan polls on its own thread, so the dialog shows meanwhile.
                MediaScanThread scanThread = new MediaScanThread(activity,activity);
                scanThread.start();
                break;
            case 4:
                Log.i("9588", "sccan file finish");
                PersonalConfigActivity.cropCapturedPhoto(activity);
                break;
            case 5:
                Log.i("9588", "sccan file fail");
                // The null check covers a failure that arrives before any start step has created
                // the dialog.
                if(activity.scanDialog != null && activity.scanDialog.isShowing()){
                    activity.scanDialog.dismiss();
                }
                Toast.makeText(activity, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
