/*
 * Routes JSON messages between Java and Unity. Incoming payloads of the form {"method": ...,
 * "params": ...} are parsed and passed to the ISDKMethod registered under that method name.
 * Outgoing calls wrap a method and params the same way and pass them to
 * UnityPlayer.UnitySendMessage on the Unity object named SDKMessageCenter. subscribe, unsubscribe
 * and dispatch share a plain HashMap with no locking, and MagicGame posts incoming dispatch to the
 * UI thread.
 */
package com.brinolix.game;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMessageCenter {
    private static SDKMessageCenter instance;
    public final String logTag = "SDKMessageCenter";
    public final String unityObjectName = "SDKMessageCenter";
    public final String unityMethodName = "ReceiveMessageFromLocal";
    public final String unityExMethodName = "ReceiveMessageFromLocalEx";

    private boolean logVerbose = false;
    private HashMap<String, ISDKMethod> listeners = new HashMap<String, ISDKMethod>();

    public static SDKMessageCenter getInstance() {
        if (instance == null) {
            instance = new SDKMessageCenter();
        }
        return instance;
    }

    /**
     * One handler per method name; subscribing again replaces the earlier handler.
     */
    public void subscribe(String methodName, ISDKMethod func) {
        listeners.put(methodName, func);
    }

    public void unsubscribe(String methodName) {
        listeners.remove(methodName);
    }

    public void onReceiveMessageFromUnity(String payload) {
        if (logVerbose) {
            Log.d(logTag, "receiveMessageFromUnity " + payload);
        }
        String method;
        JSONObject params;
        try {
            // A payload that is not valid JSON is logged and dropped. A missing method becomes the
            // empty string, and a missing or non-object params becomes null, which the handler
            // receives as is.
            JSONObject dict = new JSONObject(payload);
            method = dict.optString("method");
            params = dict.optJSONObject("params");
        } catch (JSONException e) {
            Log.e(logTag, e.toString());
            return;
        }
        dispatchMessage(method, params);
    }

    public void sendMessageToUnity(String method, JSONObject params) {
        String payload = "";
        try {
            JSONObject dict = new JSONObject();
            dict.put("method", method);
            dict.put("params", params);
            payload = dict.toString();
        } catch (JSONException e) {
            Log.e(logTag, e.toString());
            return;
        }
        if (logVerbose) {
            Log.d(logTag, "sendMessageToUnity " + payload);
        }
        UnityPlayer.UnitySendMessage(unityObjectName, unityMethodName, payload);
    }

    /**
     * Uses the same envelope as sendMessageToUnity but delivers it to ReceiveMessageFromLocalEx.
     */
    public void sendMessageToUnityEx(String method, JSONObject params) {
        String payload = "";
        try {
            JSONObject dict = new JSONObject();
            dict.put("method", method);
            dict.put("params", params);
            payload = dict.toString();
        } catch (JSONException e) {
            Log.e(logTag, e.toString());
            return;
        }
        if (logVerbose) {
            Log.d(logTag, "sendMessageToUnityEx " + payload);
        }
        UnityPlayer.UnitySendMessage(unityObjectName, unityExMethodName, payload);
    }


    protected void dispatchMessage(String method, JSONObject params) {
        ISDKMethod func = listeners.get(method);
        if (func == null) {
            Log.e(logTag, "unhandled message from unity:" + method);
            return;
        }
        try {
            // Handler exceptions are caught and logged, so a failing handler does not break the
            // caller's thread.
            func.run(params);
        } catch (Exception e) {
            Log.e(logTag, "failed run method: " + method + " " + e.toString());
        }
    }
}
