/*
 * Item click listener for the comment list that keeps the comment screen; its click handler is
 * empty, so tapping a row does nothing.
 */
package com.evdazo.nms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 评论页面点击事件实现
 * 
 */
final class CommentItemClickListener implements OnItemClickListener {

	private NmsCommentActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	CommentItemClickListener(NmsCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
