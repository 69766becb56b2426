package com.evdazo.nms.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon, name and size views of one attachment row.
 */
final class ResourceHolder{
	private ResourceListAdapter owner;
	ResourceHolder(ResourceListAdapter owner){
		this.owner=owner;
	}
	ImageView icon;
	TextView name;
	TextView size;
}
