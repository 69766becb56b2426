/*
 * Deletes the outbox message at activity.selectedPosition. It removes its media folder under
 * AppPaths.moDir, then its database row, then broadcasts the outbox action through
 * NavigationBroadcaster.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

import com.evdazo.nms.mail.NavigationBroadcaster;
import com.evdazo.nms.db.NmsMessageDatabase;

final class OutboxDeleteAllListener implements DialogInterface.OnClickListener {
    private NmsOutboxActivity activity;
    OutboxDeleteAllListener(NmsOutboxActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The folder goes before the row, and both steps use the id read from activity.items, not
        // the position itself.
        activity.fileUtils.deleteFolder(AppPaths.moDir
                + activity.items.get(activity.selectedPosition).id + "/");
        NmsMessageDatabase db = new NmsMessageDatabase(activity.getApplicationContext());
        db.deleteById(activity.items.get(activity.selectedPosition).id);
        db.close();
        new NavigationBroadcaster(activity.getApplicationContext()).sendOutBoxAction();
    }
}
