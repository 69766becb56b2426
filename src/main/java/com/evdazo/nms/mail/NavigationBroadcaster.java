/*
 * Sends one of three fixed navigation broadcasts, for the main screen, the outbox or the draft
 * box, each carrying an "action" extra of 0.
 */
package com.evdazo.nms.mail;

import android.content.ContentValues;
import android.content.Context;

public final class NavigationBroadcaster extends Broadcaster {

    public NavigationBroadcaster(Context context) {
        super(context);
    }

    public final void sendMainAction() {
        // A fresh ContentValues per call keeps extras from an earlier send out of this one, and
        // the base class delivers the 0 as the string "0".
        this.extras = new ContentValues();
        this.extras.put("action", Integer.valueOf(0));
        super.sendActionWithExtras("com.evdazo.nms.Main.ACTION", this.extras);
    }

    public final void sendOutBoxAction() {
        this.extras = new ContentValues();
        this.extras.put("action", Integer.valueOf(0));
        super.sendActionWithExtras("com.evdazo.nms.OutBox.ACTION", this.extras);
    }

    public final void sendDraftBoxAction() {
        this.extras = new ContentValues();
        this.extras.put("action", Integer.valueOf(0));
        super.sendActionWithExtras("com.evdazo.nms.DraftBox.ACTION", this.extras);
    }
}
