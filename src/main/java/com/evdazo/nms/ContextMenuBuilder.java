/*
 * Builds the long-press context menu for Main's inbox list. It returns without adding items when
 * main.longPressAllowed is false or when menuInfo is not adapter info. Otherwise it takes the
 * message at the pressed row and offers item ids by its status. Status 2 gets open, forward,
 * reply, comment, delete and a read toggle. Status 3 or 7 gets download, delete and open online.
 * Any other status gets only open online.
 */
package com.evdazo.nms;

import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.evdazo.nms.model.NmsMessage;

final class ContextMenuBuilder implements View.OnCreateContextMenuListener {
    private Main main;
    ContextMenuBuilder(Main main){
        this.main = main;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {         
        // Returning here adds no items to the menu.
        if(!main.longPressAllowed)return;
        AdapterView.AdapterContextMenuInfo info;
        try
        {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } 
        catch (ClassCastException e)
        {
            Log.e("9588", "bad menuInfo", e);
            return;
        }
        
        Log.d("9588", "position = " + info.position);
        // info.position indexes main.messages directly, so the adapter rows must line up with that
        // list.
        NmsMessage e = main.messages.get(info.position);
        if (e != null) {
            menu.setHeaderTitle(R.string.please_choose);
            if(e.status==2){
                menu.add(Menu.NONE, 2, Menu.NONE, R.string.open_nms);
                menu.add(Menu.NONE, 6, Menu.NONE, R.string.forward);
                menu.add(Menu.NONE, 7, Menu.NONE, R.string.reply);
                menu.add(Menu.NONE, 9, Menu.NONE, R.string.comment);
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.del_nms);
                // The toggle offers id 5 for read messages and id 4 for unread ones, so only the
                // opposite state is offered.
                if (e.read) {
                    menu.add(Menu.NONE, 5, Menu.NONE, R.string.set_noread);
                } else {
                    menu.add(Menu.NONE, 4, Menu.NONE, R.string.set_read);
                }
            }
            else if(e.status==3 || e.status==7){
                menu.add(Menu.NONE, 8, Menu.NONE, R.string.down_nms);
                menu.add(Menu.NONE, 3, Menu.NONE,R.string.del_nms);
                menu.add(Menu.NONE, 10, Menu.NONE,R.string.open_online_nms);
            }
            else
                menu.add(Menu.NONE, 10, Menu.NONE,R.string.open_online_nms);
        }
        
    }
}
