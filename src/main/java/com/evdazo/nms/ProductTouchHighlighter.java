/*
 * Highlights a touched view by turning its background white on press and black on release.
 */
package com.evdazo.nms;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class ProductTouchHighlighter implements View.OnTouchListener {
    private NmsProductViewActivity activity;
    ProductTouchHighlighter(NmsProductViewActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            v.setBackgroundColor(Color.WHITE);
        }
        else if(event.getAction()==MotionEvent.ACTION_UP){
            v.setBackgroundColor(Color.BLACK);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the colour change.
        return false;
    }
}
