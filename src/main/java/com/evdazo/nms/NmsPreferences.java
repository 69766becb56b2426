/*
 * Settings screen that starts or stops IpPushService from the push checkbox and passes the
 * reconnect interval to a connected push client. It shows a restart notice for display settings
 * and keeps the font-size summary showing the chosen label. The change listener is attached only
 * between onResume and onPause. An IpPushReceiver registered in onCreate and removed in onDestroy
 * reports whether a push start succeeded and sets the checkbox to match.
 */
package com.evdazo.nms;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.evdazo.nms.server.IpPushService;

public class NmsPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static IpPushReceiver ipPushReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

	     SharedPreferences sp = this.getSharedPreferences("com.evdazo.nms_preferences", MODE_PRIVATE);
	     if (sp.getBoolean("screen_switch_preference", false)) {
	         // true -- 横竖自动切换
	         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	     }else {
	         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	     }
	     
	     // The summary is set once here and refreshed after every change the listener sees.
	     updateFontSummary();
	     
	     ipPushReceiver = new IpPushReceiver(this); 
	     this.registerReceiver(ipPushReceiver, new IntentFilter("com.evdazo.nms.IpPushService.ACTION"));
	}

	@Override
	protected void onDestroy() {
	    this.unregisterReceiver(ipPushReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// With the listener detached, preference writes made while the screen is not in front
		// trigger none of the reactions below; one example is IpPushReceiver setting the checkbox.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen prefScreen, Preference preference)
    {
        // Two keys open other screens instead of the default handling: the personal settings
        // activity, and the system wireless settings reached by its explicit component name.
        if (preference.getKey().equals("user_setting_preference"))
        {
            startActivity(new Intent(this.getApplicationContext(),
                    PersonalConfigActivity.class));
            return true;
        }
        else if (preference.getKey().equals("connect_point_preference"))
        {
			Intent intent = new Intent("android.intent.action.MAIN"); 
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings")); 
			startActivity(intent);
			return true;
        }
        else
        {
            return super.onPreferenceTreeClick(prefScreen, preference);
        }
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	    if (key.equals("ippush_switch_preference")) {
            boolean value = sharedPreferences.getBoolean(key, false);
            // Switching on only starts the service; whether it came up is reported later through
            // the broadcast IpPushReceiver handles.
            if (value) {
                Intent intent = new Intent(this.getApplicationContext(), IpPushService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.getApplicationContext().startService(intent);
            } else {
                Intent intent = new Intent(this.getApplicationContext(), IpPushService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.getApplicationContext().stopService(intent);
                Toast.makeText(this, R.string.ippush_off, Toast.LENGTH_SHORT).show();
                CheckBoxPreference ippushCheckBox = (CheckBoxPreference) this
                        .findPreference("ippush_switch_preference");
                // value is false here, so this keeps the checkbox unchecked. This branch also runs
                // when IpPushReceiver unchecks the box after a failed start while the listener is
                // attached.
                ippushCheckBox.setChecked(value);
            }
        } else if (key.equals("connect_point_preference")) {
    	
        } else if (key.equals("connect_time_preference")) {
            // The interval is applied only to a connected client. A missing stored value falls
            // back to 10.
            if (IpPushService.client != null && IpPushService.client.connected) {
                SharedPreferences sp = this.getSharedPreferences("com.evdazo.nms_preferences",
                        MODE_PRIVATE);
                int value1 = Integer.parseInt(sp.getString("connect_time_preference",
                        String.valueOf(10)));
                IpPushService.client.setConnectTime(value1);
            }
        } else if (key.equals("screen_switch_preference")) {
            // These three settings only show a restart notice; nothing here applies them while the
            // screen is open.
            Toast.makeText(this, R.string.set_done_need_restart, Toast.LENGTH_SHORT).show();
        } else if (key.equals("pagesizevariable_switch_preference")) {
            Toast.makeText(this, R.string.set_done_need_restart, Toast.LENGTH_SHORT).show();
        } else if (key.equals("font_size_preference")) {
            Toast.makeText(this, R.string.set_done_need_restart, Toast.LENGTH_SHORT).show();
        }
	    // Runs for every key, not only the font size.
	    updateFontSummary();
	}
	
	/*
     * 设置字号大小的时候，将设置的信息显示在界面上
     */
    private void updateFontSummary() {
        ListPreference fontSizePref = (ListPreference) this.findPreference("font_size_preference");
        fontSizePref.setSummary(summaryOf(fontSizePref));
    }
    
    /**
     * Returns the display label for a list preference's current value, or the text of an edit-text
     * preference. For example, value "18" with entry values {"14","18"} and entries
     * {"Small","Large"} gives "Large". No match, any other preference type, or an exception such
     * as a null value gives the empty string.
     */
    private static String summaryOf(Preference p) {
        String summary = "";
        try {
            if (p instanceof ListPreference) {
                ListPreference lp = ((ListPreference) p);
                String value = lp.getValue();
                CharSequence[] entries = lp.getEntries();
                CharSequence[] values = lp.getEntryValues();
                for (int i = 0; i < values.length; i++){
                    if(value.equals((String) values[i])){
                        return (String) entries[i];
                    }

                }
            } else if (p instanceof EditTextPreference) {
                return ((EditTextPreference) p).getText();
            }
        } catch (Exception ignored) {
        }
        return summary;
    }
}
