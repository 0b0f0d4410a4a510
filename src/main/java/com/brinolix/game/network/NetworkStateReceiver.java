/*
 * The receiver reads MagicGame's singleton NetworkTool on every receipt, so the code sent is the
 * state at delivery time. Nothing is read from the broadcast intent. Any exception is logged and
 * swallowed, so no failure leaves the callback.
 */
package com.brinolix.game.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinolix.game.MagicGame;

import org.json.JSONObject;

/**
 * Registered by NetworkTool while the observer runs. Each connectivity change sends the current
 * network type code to Unity as "network.state".
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            MagicGame game = MagicGame.getInstance();
            JSONObject params = new JSONObject();
            // The tests see 1 for Wi-Fi and 0 with no active network.
            params.put("type", game.networkTool.getNetworkType());
            game.sdkMessageCenter.sendMessageToUnity("network.state", params);
        } catch (Exception e) {
            Log.e("NetworkTool", e.toString());
        }
    }
}
