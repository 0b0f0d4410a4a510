/*
 * Reports battery readings to the Unity side by listening for the battery-changed broadcast while
 * enabled and forwarding each update as "system.battery".
 */
package com.brinolix.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import org.json.JSONObject;

public class BatteryTemperature extends BroadcastReceiver {
    private Activity activity;
    private boolean enabled = false;

    public BatteryTemperature(Activity activity) {
        this.activity = activity;
    }

    /**
     * The early return keeps register and unregister paired, so the receiver is never registered
     * twice or unregistered while not registered.
     */
    public void setEnable(boolean enable) {
        if (enable == this.enabled) {
            return;
        }
        this.enabled = enable;
        if (enabled) {
            activity.registerReceiver(this,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } else {
            activity.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JSONObject params = new JSONObject();
            // The temperature extra is in tenths of a degree Celsius, so 325 becomes 32.5; voltage
            // is in millivolts, so 3850 becomes 3.85. Missing extras give 0 or -1.
            params.put("temperature", (intent.getIntExtra("temperature", 0) / 10.0f));
            params.put("voltage", (intent.getIntExtra("voltage", 0) / 1000.0f));
            params.put("health", intent.getIntExtra("health", -1));
            params.put("status", intent.getIntExtra("status", -1));
            Log.i("battery", params.toString(4));
            MagicGame.getInstance().sdkMessageCenter.sendMessageToUnity("system.battery", params);
        }  catch (Exception e) {
            Log.e("battery", e.toString());
        }
    }
}
