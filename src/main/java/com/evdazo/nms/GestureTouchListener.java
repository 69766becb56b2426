/*
 * Feeds every touch on its view to the activity's gestureDetector and returns true, consuming the
 * event so the view's own touch handling does not run.
 */
package com.evdazo.nms;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    private NmsUsefulsListActivity activity;
    GestureTouchListener(NmsUsefulsListActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent pEvt) {
      activity.gestureDetector.onTouchEvent(pEvt);
      return true;
    }
}
