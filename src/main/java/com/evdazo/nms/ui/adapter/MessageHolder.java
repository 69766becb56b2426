/*
 * Keeps one MessageListAdapter row's views: head and status images plus number, title and time
 * texts.
 */
package com.evdazo.nms.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageHolder
{
    ImageView head;
    TextView msisdn;
    TextView title;
    TextView time;
    ImageView icon;
	private MessageListAdapter	adapter;
    
    MessageHolder(MessageListAdapter adapter)
    {
    	this.adapter	= adapter;
    }

}
