/*
 * Feeds menu entries into a list view while recycling rows: setItems replaces the backing list,
 * getCount and getItem read it directly, and getView either builds a new row from an entry or
 * relabels one the list hands back.
 */
package com.evdazo.nms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdazo.nms.ui.components.MenuEntry;
import com.evdazo.nms.ui.components.MenuItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows MenuEntry entries as MenuItemView rows, so every element of items must be a MenuEntry.
 */
public final class ComponentListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Starts empty so getCount returns 0 before setItems is called.
	 */
	private List items = new ArrayList();
	public ComponentListAdapter(Context context) {
		this.context = context;
	}
	public final void setItems(List items) {
		this.items = items;
	}
	@Override
	public final int getCount() {
		return items.size();
	}
	@Override
	public final Object getItem(int position) {
		// Returns the element itself, so callers get the entry rather than its index.
		return items.get(position);
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MenuItemView returnedView = null;
		// A new view takes label and icon from the entry in its constructor; a recycled one is
		// reset below so it does not keep the previous entry's label and icon.
		if (convertView == null) {
			returnedView = new MenuItemView(context, (MenuEntry)this.items.get(position));
		} else {
			// The cast holds because the list only passes back views this method returned, and
			// those are all MenuItemView.
			returnedView = (MenuItemView) convertView;
			returnedView.setLabel(((MenuEntry)this.items.get(position)).getLabel());
			returnedView.setIcon(((MenuEntry)this.items.get(position)).getIcon());
		}
		return returnedView;
	}
}
