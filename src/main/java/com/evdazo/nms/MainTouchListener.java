/*
 * Touch listener for Main's list. It tells Main about each press, forwards every event to Main's
 * gesture detector, and consumes the event unless long press is allowed.
 */
package com.evdazo.nms;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements View.OnTouchListener {
    private Main main;
    MainTouchListener(Main main){
        this.main = main;
    }
    @Override
    public final boolean onTouch(final View v, final android.view.MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.main.onListTouchDown();
                break;
        }
        main.gestureDetector.onTouchEvent(event);
        return !main.longPressAllowed;
    }

}
