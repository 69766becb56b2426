/*
 * Forwards every outbox action broadcast to NmsOutboxActivity as an empty message on its handler,
 * ignoring the intent's extras.
 */
package com.evdazo.nms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutboxActionReceiver extends BroadcastReceiver
{
    private NmsOutboxActivity activity;

    public OutboxActionReceiver(NmsOutboxActivity parent)
    {
        this.activity = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.handler.sendMessage(activity.handler.obtainMessage());
    }
}
