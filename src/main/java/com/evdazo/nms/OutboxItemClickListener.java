/*
 * Handles a tap on an outbox row according to status. Status 5 opens the message with its subject,
 * and 6 offers resend or delete in a dialog. Any other status only shows a toast.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class OutboxItemClickListener implements AdapterView.OnItemClickListener {
    private NmsOutboxActivity activity;
    OutboxItemClickListener(NmsOutboxActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view,
            final int position, final long id) {
    	if (activity.items.get(position).status == 5) {
            // can view now
            activity.openNmsView(activity.items.get(position).id,activity.items.get(position).subject);
        }else if(activity.items.get(position).status == 6){
            // The message id is what ResendListener and OutboxDeleteListener receive as their
            // position argument.
            int messageId = activity.items.get(position).id;
            new AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("网信发送失败，您可以:")
            .setPositiveButton(R.string.resend, new ResendListener(activity, messageId))
            .setNegativeButton(R.string.del_nms, new OutboxDeleteListener(activity, messageId))
            .show();
        }
        else{
        	activity.showToast("发送中，请稍候...");
        	
        }
    }

}
