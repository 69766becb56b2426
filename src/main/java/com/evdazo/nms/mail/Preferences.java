/*
 * Wraps one private SharedPreferences file and the single Editor made for it at construction,
 * which every write reuses. Reads return fixed defaults when a key is absent: "" for strings, 0
 * for ints and false for booleans.
 */
package com.evdazo.nms.mail;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class Preferences 
{
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public Preferences(Context context, String sharedPrefsName) 
    {
        this.prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public final String getString(String key)
    {
        return this.prefs.getString(key, "");
    }
    
    public final String getStringOrDefault(String key, String defaultString)
    {
        return this.prefs.getString(key, defaultString);
    }
    
    public final void putAll(ContentValues values)
    {
        // Each entry goes through putValue and is committed there, and one more commit follows the
        // loop.
        Iterator iterator = values.valueSet().iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            Map.Entry entry = (Map.Entry)iterator.next();
            Object value = entry.getValue();
            String key = (String)entry.getKey();
            putValue(key, value);
        }
        while (true);
        editor.commit();
    }

    public final void putValue(String key, Object value)
    {
        // Null values are skipped, which leaves any stored value for the key untouched.
        if (value == null)
            return;
        
        // Only Integer, String, Boolean, Float and Long are stored; any other type, such as Double
        // or byte[], is ignored, though the commit below still runs.
        if (value instanceof Integer)
        	editor.putInt(key, (Integer)value);
        else if (value instanceof String)
        	editor.putString(key, String.valueOf(value));
        else if (value instanceof Boolean)
        	editor.putBoolean(key, (Boolean)value);
        else  if (value instanceof Float)
        	editor.putFloat(key, (Float)value);
        else if (value instanceof Long)
        	editor.putLong(key, (Long)value);
        
        this.editor.commit();
    }
    
    public final int getInt(String key)
    {
       return prefs.getInt(key, 0);
    }
    
	/**
	 * get a integer , if not, return 0
	 * @param key
	 * @return integer
	 */
	public final int getIntOrZero(String key) {
		return prefs.getInt(key, 0);
	}
    
    public final boolean getBoolean(String key)
    {
        return prefs.getBoolean(key, false);
    }
    
}
