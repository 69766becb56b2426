/*
 * Touch listener for icons in NmsUsefulsListActivity. On press it notifies the activity, dims the
 * icon and plays the icon animation. On release it restores full alpha. Every event is also passed
 * to the shared gesture detector.
 */
package com.evdazo.nms;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

final class IconTouchListener implements View.OnTouchListener {
    private NmsUsefulsListActivity activity;
    IconTouchListener(NmsUsefulsListActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent pEvt) {
        if(pEvt.getAction()==MotionEvent.ACTION_DOWN){
            activity.onIconTouchDown();
            ((ImageView) v).setAlpha(225);
            activity.animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.icon_anim);
            v.setAnimation(activity.animation);
            activity.animation.start();
        }
        else if(pEvt.getAction()== MotionEvent.ACTION_UP){
            ((ImageView) v).setAlpha(255);
        }
        activity.gestureDetector.onTouchEvent(pEvt);
        // Consumes the event unless longPressAllowed is set, so the view's own long-press handling
        // sees touches only when the activity allows it.
        return !activity.longPressAllowed;
    }
}
