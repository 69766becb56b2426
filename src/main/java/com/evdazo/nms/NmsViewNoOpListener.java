/*
 * Dialog button handler with an empty body, so pressing its button only lets the dialog close in
 * the usual way.
 */
package com.evdazo.nms;

import android.content.DialogInterface;

final class NmsViewNoOpListener implements DialogInterface.OnClickListener {
    private NmsViewActivity activity;
    
    NmsViewNoOpListener(final NmsViewActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(final DialogInterface dialog, final int which) {
        
    }
}
