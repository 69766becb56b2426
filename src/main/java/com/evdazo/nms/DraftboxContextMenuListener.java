/*
 * Builds the long-press menu for a draft. The menu info's adapter position picks the draft from
 * the activity's list, and a non-null draft supplies the subject as the header. Two items are
 * added, id 2 for editing and id 3 for deleting.
 */
package com.evdazo.nms;

import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView.AdapterContextMenuInfo;

import com.evdazo.nms.model.NmsMessage;

/**
 * 草稿箱信息上下文菜单监听器
 * 
 */
final class DraftboxContextMenuListener implements
		OnCreateContextMenuListener {

	private NmsDraftboxActivity activity;

	/**
	 * 构造器 在监听器里引用主界面
	 * 
	 * @param activity
	 *            传入引用
	 */
	DraftboxContextMenuListener(NmsDraftboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		AdapterContextMenuInfo info;
		// Menu info that is not adapter menu info is logged and no menu is built.
		try {
			info = (AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Log.e("9588", "bad menuInfo", e);
			return;
		}
		NmsMessage nms = activity.drafts.get(info.position);
		if (nms != null) {
			menu.setHeaderTitle(nms.subject);
			menu.add(Menu.NONE, 2, 0, R.string.draftedit);
			menu.add(Menu.NONE, 3, 0, R.string.del_nms);
		}
	}

}
