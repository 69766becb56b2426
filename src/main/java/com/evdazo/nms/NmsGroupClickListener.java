/*
 * Group-click handler that does no work of its own.
 */
package com.evdazo.nms;

import android.view.View;
import android.widget.ExpandableListView;

final class NmsGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private NmsInfoSiteListActivity activity;

	NmsGroupClickListener(NmsInfoSiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		
		// Returning false lets the expandable list do its default expand or collapse.
		return false;
	}
}
