/*
 * Turns each StatusResult in contacts into a freshly inflated row; getCount and getView index the
 * same list, and setContacts only swaps the reference without notifying the list view.
 */
package com.evdazo.nms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdazo.nms.R;
import com.evdazo.nms.model.StatusResult;

import java.util.ArrayList;

/**
 * Shows StatusResult entries as contact rows: name, phone number and check state.
 */
public final class ContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Elements are read by position and cast to StatusResult, so each must be one.
	 */
	private ArrayList contacts;
	
	public ContactAdapter(Context context, ArrayList contacts){
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}

	public final void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}
	
	@Override
	public final int getCount() {
		return contacts.size();
	}
	
	@Override
	public final Object getItem(int position) {
		// Returns the position rather than the contact.
		return position;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row on every call means no check state or text carries over from another position.
		View view = inflater.inflate(R.layout.adapter_contact_list, null);
		ContactHolder holder = new ContactHolder(this);
		holder.name = (TextView) view.findViewById(R.id.mname);
		holder.phone = (TextView) view.findViewById(R.id.msisdn);
		holder.checkBox = (CheckBox) view.findViewById(R.id.check);
		view.setTag(holder);

		holder.name.setText(((StatusResult)contacts.get(position)).name);
		// The number is appended to a fixed prefix; string concatenation turns a null number into
		// the text "null".
		holder.phone.setText("手机: "+((StatusResult)contacts.get(position)).number);
		// The box only mirrors checked from the model when the row is built; nothing in this
		// adapter writes a tap back to StatusResult.
		holder.checkBox.setChecked(((StatusResult)contacts.get(position)).checked);
		return view;
	}

}
