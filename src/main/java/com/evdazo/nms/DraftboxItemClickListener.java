/*
 * Opens a tapped draft in EditNmsActivity, started by class name within this package. A bundle
 * carries the id of the draft at the tapped position and, as "action", ACTION_DRAFTEDIT.
 */
package com.evdazo.nms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evdazo.nms.model.NmsMessage;

/**
 * 草稿箱列表项点击事件监听器
 * 
 */
final class DraftboxItemClickListener implements OnItemClickListener {

	private NmsDraftboxActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	DraftboxItemClickListener(NmsDraftboxActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		Intent intent = new Intent();
		intent.setClassName(activity.getPackageName(),
				"com.evdazo.nms.EditNmsActivity");

		Bundle bundle = new Bundle();
		NmsMessage tmp = activity.drafts.get(pos);

		bundle.putInt("id", tmp.id);
		// The value passed is the integer resource id, not the string's text.
		bundle.putInt("action", R.string.ACTION_DRAFTEDIT);
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

}
