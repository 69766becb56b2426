/*
 * Keeps one MessageSelectAdapter row's views, filled in its getView: head and status images,
 * number, title and time texts, and the selection checkbox.
 */
package com.evdazo.nms.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class SelectHolder
{
    ImageView head;
    TextView msisdn;
    TextView title;
    TextView time;
    ImageView icon;
    CheckBox checkBox;

	private MessageSelectAdapter	adapter;
    
    SelectHolder(MessageSelectAdapter adapter)
    {
    	this.adapter	= adapter;
    }

}
