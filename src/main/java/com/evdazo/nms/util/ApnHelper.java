/*
 * Reads the telephony carriers provider to classify APN settings by the prefix of their user
 * field. getPreferredApnType looks only at the first row of the preferred-APN URI and maps its
 * user to the ctnet or ctwap prefix. hasUserPrefix scans every carrier row for a case-sensitive
 * prefix match. Each method opens its own cursor and closes it before returning.
 */
package com.evdazo.nms.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ApnHelper
{
	private static String ctnetPrefix = "ctnet";
    public static String ctwapPrefix = "ctwap";
	private Context context;
	private String apnName = "";
	
	private Uri carriersUri = Uri.parse("content://telephony/carriers");
	private Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	
	public ApnHelper(Context context)
	{
		this.context = context;
	}
		
	public final String getPreferredApnType()
	{
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(preferApnUri, null, null, null, null);
		// Stays "nomatch" when the cursor is null or empty, when the user is empty, or when the
		// user starts with neither prefix; the user is lowercased before matching, so "CTNET@x"
		// yields "ctnet".
		String apnType = "nomatch";
		if(cursor!=null && cursor.getCount()>0)
		{
			cursor.moveToFirst();
			String username = cursor.getString(cursor.getColumnIndex("user"));
			if (username==null || username.equals("")) 
			{
				apnType = "nomatch";
			}
			else if ((username.toLowerCase().startsWith(ApnHelper.ctnetPrefix)))
			{
				apnType = ApnHelper.ctnetPrefix;
			}
			else if ((username.toLowerCase().startsWith(ApnHelper.ctwapPrefix)))
			{
				apnType = ApnHelper.ctwapPrefix;
			}
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return apnType;
	}
	
	public final boolean hasUserPrefix(String prefix)
	{
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(carriersUri, null, null, null, null);
		boolean match = false;
		if(cursor!=null && cursor.getCount()>0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				String username = cursor.getString(cursor.getColumnIndex("user"));
				if (username!=null && !username.equals("")) 
				{
					// Case-sensitive, unlike getPreferredApnType. Rows with a null or empty user
					// are skipped without changing match, and the first hit ends the scan.
					if (username.startsWith(prefix))
					{
						match = true;
						break;
					}else
					{
						match = false;
					}
				}
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return match;
	}
}
