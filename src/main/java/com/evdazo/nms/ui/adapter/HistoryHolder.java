/*
 * Keeps one SendStatusAdapter row's views: head and status images plus number, title and time
 * texts.
 */
package com.evdazo.nms.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HistoryHolder
{
    ImageView head;
    TextView msisdn;
    TextView title;
    TextView time;
    ImageView icon;
	private SendStatusAdapter	adapter;
    
    HistoryHolder(SendStatusAdapter adapter)
    {
    	this.adapter	= adapter;
    }
}
