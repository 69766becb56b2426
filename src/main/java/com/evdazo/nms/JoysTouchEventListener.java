/*
 * Forwards every touch on its view to the received-message list's gesture detector and returns
 * true, consuming the event so the view's own touch handling never runs.
 */
package com.evdazo.nms;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 接收彩信列表界面事件监听器
 * 
 */
final class JoysTouchEventListener implements OnTouchListener {

	private NmsJoysListActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	JoysTouchEventListener(NmsJoysListActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		return true;
	}
}
