/*
 * Loads the device contacts into the contact picker and fills its list and search box.
 * doInBackground appends one unchecked entry for each number in ContactManager's map to the
 * activity's list, then checks the entries whose number matches selectedNumbers. onPostExecute
 * sorts the list and installs the list adapter and the autocomplete labels, or shows the empty
 * view when no contact was loaded. Dialog 0 is shown before the work starts and removed after it
 * ends.
 */
package com.evdazo.nms;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;

import com.evdazo.nms.model.StatusResult;
import com.evdazo.nms.ui.adapter.ContactAdapter;
import com.evdazo.nms.util.CollatorComparator;
import com.evdazo.nms.util.ContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * @ClassName: LoadContactsTask
 * @Description: 加载本机通讯录里的联系人信息(线程)
 */
final class LoadContactsTask extends AsyncTask
{
	
	private ContactListActivity activity;
	
	LoadContactsTask(ContactListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final Object doInBackground(Object... params)
	{
		// Works on the activity's own list object, so entries are added to that same list.
		ArrayList contacts = this.activity.contacts;
		if (ContactManager.contacts != null && !ContactManager.contacts.isEmpty())
		{
			StatusResult contact;
			// Each map key is the phone number and its value gives the display name. The loop's
			// update clause adds each entry after it is built.
			for (Iterator i = ContactManager.contacts.keySet().iterator(); i.hasNext(); contacts.add(contact))
			{
				contact = new StatusResult();
				String key = (String) i.next();
				contact.name = ContactManager.contacts.get(key).toString();
				contact.number = key;
				contact.checked = false;
			}
		}
		activity.contacts = contacts;
		// Runs only when some text is selected. All checks are cleared first, then every entry
		// whose number equals one in selectedNumbers is checked, so two entries with the same
		// number are both checked.
		if (!this.activity.selectedText.equals(""))
		{
			String selectedNumbers[] = this.activity.selectedNumbers;
			for (int i = 0; i < activity.contacts.size(); i++)
			{
				((StatusResult) activity.contacts.get(i)).checked = false;
			}
			
			for (int i = 0; i < selectedNumbers.length; i++)
			{
				String number = selectedNumbers[i];
				for (int j = 0; j < activity.contacts.size(); j++)
				{
					if (((StatusResult) activity.contacts.get(j)).number.equals(number))
					{
						((StatusResult) activity.contacts.get(j)).checked = true;
					}
				}
				
			}
			
		}
		return "";
	}
	
	@Override
	public final void onPostExecute(Object result)
	{
		if (activity.contacts.size() != 0)
		{
			CollatorComparator comparator = new CollatorComparator();
			Collections.sort(activity.contacts, comparator); // 联系人排序
			activity.contactAdapter = new ContactAdapter(activity, activity.contacts);
			activity.contactListView.setAdapter(activity.contactAdapter);
			activity.contactListView.setTextFilterEnabled(true); // 启动快速搜索
			// Labels follow the sorted order; for example, name Ann with number 123 becomes
			// "Ann(123)".
			activity.contactLabels = new String[activity.contacts.size()];
			for (int i = 0; i < activity.contacts.size(); i++)
			{
				activity.contactLabels[i] = ((StatusResult) activity.contacts.get(i)).name + "(" + ((StatusResult) activity.contacts.get(i)).number + ")";
			}
			
			ArrayAdapter arrayadapter = new ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, activity.contactLabels);
			activity.searchView.setAdapter(arrayadapter);
			activity.searchView.addTextChangedListener(activity.searchWatcher);
		}
		else
		{
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		
		// Removed on both branches, so the loading dialog opened in onPreExecute goes away whether
		// or not contacts were found.
		activity.removeDialog(0);
	}
	
	@Override
	protected final void onPreExecute()
	{
		activity.showDialog(0);
	}
}
