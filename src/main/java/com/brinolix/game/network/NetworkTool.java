/*
 * Reports the device's connection state and a SIM carrier label, and lets an Activity subscribe to
 * connectivity-change broadcasts. The constructor builds the filter and receiver once.
 * startNetworkObserver and stopNetworkObserver then register and unregister that same receiver on
 * the Activity, so they must be called in that order. The query methods read the connectivity and
 * telephony system services on each call, and getNetOperator checks hasSim before it reads the
 * operator code.
 */
package com.brinolix.game.network;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class NetworkTool {
    /**
     * These are the return codes of getNetworkType; Unknown covers a connected network that is
     * neither Wi-Fi nor mobile.
     */
    public static int Unknown = -1;
    public static int No_Connect = 0;
    public static int Wifi = 1;
    public static int Mobile = 2;
    private Activity activity;
    private NetworkStateReceiver networkStateReceiver;
    private IntentFilter intentFilter;


    public NetworkTool(Activity activity) {
        this.activity = activity;
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        networkStateReceiver = new NetworkStateReceiver();
    }

    public void startNetworkObserver() {
        activity.registerReceiver(networkStateReceiver, intentFilter);
    }

    public void stopNetworkObserver() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this needs a prior startNetworkObserver call.
        activity.unregisterReceiver(networkStateReceiver);
    }

    public int getNetworkType() {
        int type = Unknown;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network and one that exists but is not connected both count as no
        // connection.
        if (networkInfo == null || !networkInfo.isConnected()){
            Log.i("NetworkTool", "no network!");
            type = No_Connect;
        }
        //判断WiFi是否已连接
        else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
            Log.i("NetworkTool", "Wifi network!");
            type = Wifi;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
            Log.i("NetworkTool", "Mobile network!");
            type = Mobile;
        }
        return type;
    }

    public String getNetOperator() {
        // Returns the no-SIM label before any operator code is read.
        if (!hasSim()) {
            return "无sim卡";
        }
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(
                Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();
        String operatorName;
        if (simOperator != null) {
            // Two codes map to the same label, and any code not listed here gets the catch-all
            // label.
            if (simOperator.equals("46000") || simOperator.equals("46002")) {
                operatorName = "中国移动";
            } else if (simOperator.equals("46001")) {
                operatorName = "中国联通";
            } else if (simOperator.equals("46003")) {
                operatorName = "中国电信";
            } else {
                operatorName = "其他";
            }
        } else {
            operatorName = "无sim卡";
        }
        return operatorName;
    }

    public boolean hasSim() {
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(
                Context.TELEPHONY_SERVICE);
        boolean result;
        // From API 29 a SIM counts as present when it reports the ready state; earlier versions
        // treat a non-empty operator code as a present SIM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        } else {
            result = !TextUtils.isEmpty(telephonyManager.getSimOperator());
        }
        return result;
    }
}
