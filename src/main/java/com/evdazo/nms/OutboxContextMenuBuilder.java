/*
 * Builds the long-press context menu for outbox rows in NmsOutboxActivity. After checking that
 * menuInfo carries an adapter position, it chooses item ids by the message's status. Status 6
 * offers resend, edit and delete, status 5 offers open, forward and delete, and status 4 offers
 * only delete. Any other status adds no items beyond the header.
 */
package com.evdazo.nms;

import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.evdazo.nms.model.NmsMessage;

final class OutboxContextMenuBuilder implements View.OnCreateContextMenuListener {
    private NmsOutboxActivity activity;
    OutboxContextMenuBuilder(NmsOutboxActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {         
        AdapterView.AdapterContextMenuInfo info;
        try
        {
            // The cast fails for menu info that does not come from an AdapterView, and then no
            // items are added.
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } 
        catch (ClassCastException e)
        {
            Log.e("9588", "bad menuInfo", e);
            return;
        }
        // info.position is the row in activity.items.
        NmsMessage e = activity.items.get(info.position);
        if (e != null) {
            menu.setHeaderTitle(R.string.please_choose);
            // Id 3 means delete in every branch, and ids 2 and 6 match the open and forward ids of
            // the inbox menu.
            if(e.status==6){
                menu.add(Menu.NONE, 8, Menu.NONE, R.string.resend);
                // Id 9 is edit-and-send; forward (id 6) is offered for sent messages below.
                menu.add(Menu.NONE,9,Menu.NONE,R.string.edit);
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.del_nms);
            }
            else if(e.status==5){
                menu.add(Menu.NONE, 2, Menu.NONE, R.string.open_nms);
                menu.add(Menu.NONE, 6, Menu.NONE, R.string.forward);
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.del_nms);
            }
            else if(e.status==4){
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.del_nms);
            }
        }
    }
}
