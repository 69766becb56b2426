/*
 * Holds the title, head, status icon, recipient and time views of one draft row, set as its tag by
 * DraftListAdapter.getView.
 */
package com.evdazo.nms.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DraftHolder{
	private DraftListAdapter owner;
	DraftHolder(DraftListAdapter owner){
		this.owner=owner;
	}
	TextView title;
	ImageView head;
	ImageView statusIcon;
	TextView recipient;
	TextView time;
}
