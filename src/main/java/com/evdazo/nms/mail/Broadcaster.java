/*
 * Sends Android broadcasts through the stored Context, either as a ready Intent or as one built
 * from an action name plus extras copied from ContentValues. Subclasses fill the protected extras
 * field and pass it to sendActionWithExtras.
 */
package com.evdazo.nms.mail;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;

public class Broadcaster
{
    protected ContentValues extras;
    private Context context;
    private Intent intent;

    public Broadcaster(Context context) {
        this.context = context;
    }

    public final void sendIntent(Intent intent)
    {
    	this.context.sendBroadcast(intent);
    }
   
    public final void sendAction(String action)
    {
        sendActionWithExtras(action, null);
    }

    public final void sendActionWithExtras(String action, ContentValues extras)
    {
        this.intent = new Intent(action);
        if (extras != null)
        {
	        Iterator i = extras.valueSet().iterator();
	        while (i.hasNext())
	        {
	            Map.Entry entry = (Map.Entry)i.next();
	            // Values of every type are sent as String extras, so an Integer 0 arrives as "0".
	            this.intent.putExtra((String)entry.getKey(), String.valueOf(entry.getValue()));
	        }        
        }
        this.context.sendBroadcast(this.intent);
    }
}
