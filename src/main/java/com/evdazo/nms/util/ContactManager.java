/*
 * Builds a static map from normalized mobile numbers to contact display names and looks names up
 * in it. ensureLoaded fills the map from the contacts provider only when it is null or empty,
 * querying the phone rows of one contact at a time. getContactName reads the map and falls back to
 * the number itself, so while the map is null or empty every lookup returns the number unchanged.
 */
package com.evdazo.nms.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.evdazo.nms.model.StatusResult;

import java.util.Hashtable;

public final class ContactManager
{
	private Context context;
	public static Hashtable contacts;
	
	public ContactManager(Context context)
	{
		this.context = context;
	}
	
	public static String getContactName(String phoneNumber) 
	{
		String name = "";
		if(contacts != null && !contacts.isEmpty() && phoneNumber!=null)
		{
			// Keys must match exactly, so the caller's number has to be in the same form that
			// loadContacts stores: no dashes and no leading +86 or 86.
			name = (String)contacts.get(phoneNumber);
		}
		if(name == null || "".equals(name)) 
		{
			name = phoneNumber;
		}
		return name;
	}
	
	private Hashtable loadContacts(Hashtable hashtable)
	{
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while(cursor.moveToNext()) 
		{
			StatusResult statusResult = new StatusResult();
			statusResult.name = cursor.getString(cursor.getColumnIndex("display_name"));
			int contactId = cursor.getInt(cursor.getColumnIndex("_id"));
			Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											  null,
									"contact_id=?",
								new String[]{Integer.toString(contactId) }, null);
			while (phones.moveToNext())
			{
				String phoneNumber = phones.getString(phones.getColumnIndex("data1"));
				String address = "";
				if (phoneNumber != null)
				{
					 // Removes dashes, then strips one country-code prefix: "+86-138-0000-0000"
					 // becomes "+8613800000000" and then "13800000000".
					 address = phoneNumber.replaceAll("-","");
					 if (address.startsWith("+86"))
					 { 
					  address = address.substring(3);
					 }else if (address.startsWith("86")) 
					 {
						 address = address.substring(2); 
					 }else if (address.startsWith("86")) 
					 {
						 address = address.substring(2);
					 }
						
				}
				statusResult.number = address;
				statusResult.checked = false;
				if (statusResult.number!=null && statusResult.name != null) 
				{
					String mobileNumber = statusResult.number;
					boolean match = false;
					// Only numbers of at least 11 characters that start with 1 are kept, and rows
					// with a null name are skipped. A later contact with the same number
					// overwrites the earlier name in the table.
					if(mobileNumber.length() >= 11 && mobileNumber.startsWith("1"))
					{
						match = true;
					}
					if(match) 
					{
						hashtable.put(statusResult.number, statusResult.name);
					}
				}
			}
			phones.close();
		}
		cursor.close();
		return hashtable;
	}
	
	public final synchronized void ensureLoaded() {
		if(contacts == null || contacts.isEmpty())
		{
			// contacts points at the new table before loading starts. If loadContacts throws,
			// contacts keeps the rows put before the failure rather than staying null.
			contacts = new Hashtable();
			try
			{
				contacts = this.loadContacts(contacts);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
