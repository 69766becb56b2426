/*
 * Gives a touched view a white background on press and a black one on release.
 */
package com.evdazo.nms;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class ViewTouchHighlightListener implements View.OnTouchListener {
    private NmsViewActivity activity;
    
    ViewTouchHighlightListener(final NmsViewActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(final View v, final MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.WHITE);
        } else if (evt.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(Color.BLACK);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs. Other actions, such as a cancel, leave the colour unchanged.
        return false;
    }
}
