/*
 * Holds the name, phone and check box views of one contact row, attached as its tag by
 * ContactAdapter.getView.
 */
package com.evdazo.nms.ui.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class ContactHolder {
	private ContactAdapter owner;
	ContactHolder(ContactAdapter owner){
		this.owner=owner;
	}
	TextView name;
	TextView phone;
	CheckBox checkBox;
}
