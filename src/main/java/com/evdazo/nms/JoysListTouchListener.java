/*
 * Handles touches on an icon of the received-message list screen. On press it notifies the
 * activity, dims the image and plays the icon animation, and on release it restores full alpha.
 * Every event is also passed to the activity's gesture detector.
 */
package com.evdazo.nms;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 接收彩信列表界面事件监听器
 * 
 */
final class JoysListTouchListener implements OnTouchListener {

	private NmsJoysListActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	JoysListTouchListener(NmsJoysListActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.onIconPressed();
			((ImageView) v).setAlpha(225);		
			activity.animation = AnimationUtils.loadAnimation(
					activity.getApplicationContext(), R.anim.icon_anim);
			v.setAnimation(activity.animation);
			activity.animation.start();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {		
			((ImageView) v).setAlpha(255);
		}
		activity.gestureDetector.onTouchEvent(event);
		// Returning true consumes the event; when longPressAllowed is true the listener returns
		// false, so the view's own touch handling, such as long press, still runs.
		return !activity.longPressAllowed;
	}
}
