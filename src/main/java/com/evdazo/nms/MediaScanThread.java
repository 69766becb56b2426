/*
 * Polls the media store on a background thread until the captured photo appears, then notifies
 * PersonalConfigActivity through its scanHandler. Each attempt waits, then queries external images
 * for a row whose display name equals photoFile's name. It sends message 4 once found, or 5 after
 * every attempt fails.
 */
package com.evdazo.nms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.evdazo.nms.util.StringUtils;

public final class MediaScanThread extends Thread {

    private PersonalConfigActivity activity;
    private int maxRetries = 5;

    private int delayMs = 50;

    private Context context = null;

    public MediaScanThread(PersonalConfigActivity activity, Context context) {
        this.activity = activity;
        // The constructor replaces the field defaults: 40 attempts 300 ms apart, about 12 seconds
        // before giving up.
        maxRetries = 40;
        delayMs = 300;
        this.context = context;
        setName(StringUtils.randomString() + "_ScanMediaThread");
    }

    @Override
    public final void run() {
        Log.i("9588", "scan thread start");
        // With a null context the thread ends without querying or sending anything.
        if (null != context) {
            try {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = activity.getContentResolver();

                int i = 0;
                for (i = 0; i < maxRetries; i++) {

                    // The sleep comes before each query, so the first check happens 300 ms after
                    // start.
                    Thread.sleep(delayMs);
                    Cursor cursor = contentResolver.query(uri, null,
                            "_display_name=?",
                            new String[] { activity.photoFile.getName() }, null);
                    Log.i("9588", "scan thread " + i);
                    // A null cursor counts as not found and the loop tries again.
                    if (null != cursor && cursor.getCount() > 0) {
                        cursor.close();
                        Log.i("9588", "send finish ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH");
                        activity.scanHandler
                                .sendEmptyMessage(4);
                        break;
                    }
                    if (null != cursor)
                        cursor.close();

                }

                // i equals maxRetries only when the loop ran out without break, so one message is
                // sent either way. An exception, including an interrupted sleep, is logged and
                // sends neither.
                if (i == maxRetries) {
                    Log.i("9588", "send fail ");
                    activity.scanHandler
                            .sendEmptyMessage(5);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
