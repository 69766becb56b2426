package com.evdazo.nms;

import android.os.AsyncTask;

import com.evdazo.nms.mail.NavigationBroadcaster;

/**
 * Loads the contacts off the UI thread. Afterwards it sets the contactsLoaded flag and broadcasts
 * the main action on the UI thread.
 */
public final class StartupTask extends AsyncTask {

    private ZstActivity activity;

    public StartupTask(final ZstActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        activity.contactManager.ensureLoaded();
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        ZstActivity.contactsLoaded = true;
        NavigationBroadcaster navigationBroadcaster = new NavigationBroadcaster(
                activity.getApplicationContext());
        navigationBroadcaster.sendMainAction();
    }

}
