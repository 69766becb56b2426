/*
 * Opens the product view for a tapped child row of the site list, passing that row's URL in the
 * intent extras under the key "url".
 */
package com.evdazo.nms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

final class NmsChildClickListener implements ExpandableListView.OnChildClickListener {
	private NmsInfoSiteListActivity activity;

	NmsChildClickListener(NmsInfoSiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		activity.intent = new Intent();
		activity.intent.setClass(activity, NmsProductViewActivity.class);
		// CLEAR_TOP reuses an existing product view in the task and finishes any activities above
		// it.
		activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		// Each group holds an array of rows whose column 1 is the URL; for example, child 2 of
		// group 0 reads row [2][1] of entry 0.
		String[][] urls = (String[][]) activity.siteChildren.get(groupPosition);

		String url = urls[childPosition][1];
		b.putString("url", url);
		activity.intent.putExtras(b);
		activity.startActivity(activity.intent);
		// Returning false reports the click as unhandled.
		return false;
	}
}
