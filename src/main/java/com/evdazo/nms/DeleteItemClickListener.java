/*
 * Toggles the selection of a tapped row on the delete screen, keeping the on-screen checkbox and
 * the checked flag of the message at the same position in step, then asks the activity to update
 * its delete button.
 */
package com.evdazo.nms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;

final class DeleteItemClickListener implements OnItemClickListener {

	private NmsDeleteActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	DeleteItemClickListener(NmsDeleteActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
		LinearLayout firstRow= (LinearLayout) v;
		// The checkbox is looked up inside the third child of the row layout, so the row must keep
		// that structure.
		View listLayout=firstRow.getChildAt(2);
		CheckBox check=(CheckBox)listLayout.findViewById(R.id.check);
		if (check.isChecked()==true) {
			check.setChecked(false);
			activity.messages.get(pos).checked=false;
		} else {
			check.setChecked(true);
			activity.messages.get(pos).checked=true;
		}
		activity.updateDeleteButton();
	}

}
