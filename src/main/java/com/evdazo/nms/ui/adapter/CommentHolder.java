/*
 * Holds the views of one comment row, set as the row's tag by CommentAdapter.getView; owner
 * records the adapter that made it.
 */
package com.evdazo.nms.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentHolder{
	private CommentAdapter owner;
	CommentHolder(CommentAdapter owner){
		this.owner=owner;
	}
	ImageView head;
	TextView name;
	TextView msisdn;
	TextView content;
	TextView time;
}
