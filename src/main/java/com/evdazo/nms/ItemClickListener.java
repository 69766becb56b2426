/*
 * Handles a tap on an inbox row according to the message's status. Status 2 opens the message, and
 * 3 or 7 show a dialog offering download, online view or delete. Any other status only shows a
 * toast.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private Main main;
    ItemClickListener(Main main){
        this.main = main;
    }
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view,
            final int position, final long id) {
        if (main.messages.get(position).status == 2) {
            // can view now
            main.openNmsView(main.messages.get(position).id);
        } else if(main.messages.get(position).status == 3 || main.messages.get(position).status == 7){
           
            // The message id, not the row position, is handed to all three listeners, and each
            // uses it as a record id.
            int messageId = main.messages.get(position).id;
            new AlertDialog.Builder(this.main)
            .setTitle("提示")
            .setMessage("因网络环境导致接收超时\n您可以:")
            .setPositiveButton(R.string.down_nms, new DownloadListener(this.main, messageId))
            .setNeutralButton("在线查看", new ViewOnlineListener(this.main, messageId))
            .setNegativeButton(R.string.del_nms, new DeleteByPositionListener(this.main, messageId))
            .show();
        }else{
            this.main.showToast("接收中，请稍候...");
            
        }
    }

}
