/*
 * Turns the IP push service's start result into feedback on the settings screen: a toast either
 * way, a confirm dialog after a failure, and the push checkbox set to the outcome. It uses the
 * NmsPreferences activity it was built with as the dialog context and to find the checkbox.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.Toast;

public class IpPushReceiver extends BroadcastReceiver
{
    final NmsPreferences preferences;

    public IpPushReceiver(NmsPreferences prefs)
    {
        this.preferences = prefs;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A broadcast without the "result" extra counts as a failed start.
        boolean started = intent.getBooleanExtra("result", false);
        if (started) {
            Toast.makeText(preferences.getApplicationContext(), R.string.ippush_on,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(preferences.getApplicationContext(), R.string.ippush_on_fail,
                    Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(preferences)
                    .setTitle("提示")
                    .setMessage("是否发送短信免费注册")
                    .setPositiveButton("确认", new SendDeviceIdClickListener(this))
                    .setNegativeButton("取消", new IpPushNoopClickListener(this)).show();
        }
        CheckBoxPreference ippushCheckBox = (CheckBoxPreference) this.preferences
                .findPreference("ippush_switch_preference");
        // Setting the checkbox persists the value, so while NmsPreferences is listening, a change
        // to false runs its switch-off branch.
        ippushCheckBox.setChecked(started);
    }
}
