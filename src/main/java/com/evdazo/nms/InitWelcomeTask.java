/*
 * Resets local storage and installs a built-in welcome message. In the background it empties
 * nmsRoot and drops and recreates the message, attachment, user and cache tables. It then inserts
 * the welcome message, copies the bundled welcome.zip into mtDir under the new row id, and unzips
 * it. onPostExecute saves client status 2, closes the progress dialog and posts an empty message
 * to the activity's handler.
 */
package com.evdazo.nms;

import android.os.AsyncTask;
import android.text.format.Time;

import com.evdazo.nms.db.AttachmentTable;
import com.evdazo.nms.db.CacheDatabase;
import com.evdazo.nms.db.NmsMessageDatabase;
import com.evdazo.nms.db.UserInfoTable;
import com.evdazo.nms.model.NmsMessage;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.ZipUtils;

import java.io.IOException;

final class InitWelcomeTask extends AsyncTask {

    private Main activity;

    InitWelcomeTask(Main activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Clearing the folder first removes the files of messages whose rows are about to be
        // dropped.
        new FileUtils().clearFolder(AppPaths.nmsRoot);

        // Seed the welcome message into freshly reset databases
        NmsMessage msg = new NmsMessage();
        msg.url = "http://push.example/welcome.ty";
        msg.msisdn = "1007";
        msg.originId = "1007";
        msg.content = activity.getString(R.string.welcome_to_use);
        msg.subject = msg.content;
        msg.nmsUrlId = "http://push.example/welcome.ty";
        msg.type = 0;
        msg.status = 2;

        final Time now = new Time();
        now.setToNow();
        msg.sendTime = now.format("%m/%d %H:%M");
        msg.read = false;

        NmsMessageDatabase nmsDb = new NmsMessageDatabase(activity
                .getApplicationContext());
        AttachmentTable attachDb = new AttachmentTable(activity
                .getApplicationContext());
        UserInfoTable userDb = new UserInfoTable(activity
                .getApplicationContext());
        CacheDatabase cacheDb = new CacheDatabase(activity
                .getApplicationContext());
        // Every table is recreated before the insert, so the welcome message is the only row in
        // the message table.
        nmsDb.dropAndRecreate();
        attachDb.dropAndRecreate();
        userDb.dropAndRecreate();
        cacheDb.dropAndRecreate();
        attachDb.close();
        userDb.close();
        cacheDb.close();

        msg.actualUserId = "-1";
        msg.commentsId = "-1";
        // The inserted row id is kept on the activity as welcomeId and names the archive, for
        // example id 1 gives mtDir + "1.zip".
        activity.welcomeId = nmsDb.insertMessage(msg);
        nmsDb.close();
        msg.id = (int) activity.welcomeId;

        // Copy the bundled welcome archive and unzip it next to itself,
        // into a folder named like the archive without its extension
        final String filename = AppPaths.mtDir + activity.welcomeId + ".zip";
        final String[] filepaths = filename.split("/");
        // The folder is the path up to the last slash plus the file name cut at its last dot. For
        // example, .../mt/1.zip gives .../mt/1/.
        final String unzipFolder = filename.substring(0, filename
                .lastIndexOf("/") + 1)
                + filepaths[filepaths.length - 1].substring(0, filepaths[filepaths.length - 1]
                        .lastIndexOf("."))
                + "/";
        // An IOException while creating folders or copying the asset is only logged. The unzip
        // below still runs and decides the outcome.
        try {
            FileUtils.createFolder(AppPaths.nmsRoot);
            FileUtils.createFolder(AppPaths.mtDir);
            FileUtils.createFolder(AppPaths.fileCacheDir);
            FileUtils.createFolder(unzipFolder);
            FileUtils.writeStreamToFile(activity.getAssets().open(
                    "welcome.zip"), filename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The archive is deleted only after a successful unzip. If the unzip fails, the zip file
        // stays on disk and the stored message is marked failed.
        if (ZipUtils.unzip(filename, unzipFolder)) {
            try {
                FileUtils.deleteFile(filename);
            } catch (Exception e) {
                e.printStackTrace();
                msg.status = 3;
            }
        } else {
            nmsDb.updateColumnById(msg.id, "status", "3");
            nmsDb.close();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // The handler message carries no data, so its receiver learns only that setup has
        // finished.
        activity.preferences.saveClientStatus(2);
        activity.progressDialog.dismiss();
        activity.handler.sendMessage(activity.handler.obtainMessage());
    }
}
