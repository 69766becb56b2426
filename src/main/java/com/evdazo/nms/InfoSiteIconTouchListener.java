/*
 * Gives an icon press feedback: on touch down it dims the image and plays the icon animation, and
 * on release it restores full opacity.
 */
package com.evdazo.nms;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

final class InfoSiteIconTouchListener implements View.OnTouchListener {
	private NmsInfoSiteListActivity activity;

	InfoSiteIconTouchListener(NmsInfoSiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) v).setAlpha(225); 
			activity.animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.icon_anim);
			v.setAnimation(activity.animation);
			activity.animation.start();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			((ImageView) v).setAlpha(255); 
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
