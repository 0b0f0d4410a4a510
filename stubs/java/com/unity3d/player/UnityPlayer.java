package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which is not rebuilt here. UnitySendMessage logs each message
 * under the tag "Unity", so that a run shows what the game sent to its scripts.
 */
public class UnityPlayer {
    /**
     * This stub only logs, whereas the Unity engine's UnitySendMessage calls the named method on
     * the named scene object.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
