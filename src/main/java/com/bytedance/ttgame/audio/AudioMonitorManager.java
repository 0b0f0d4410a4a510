/*
 * Forwards record events to a replaceable IMonitor; until one is set, a default monitor only
 * writes each event to the debug log. recordMonitor packs the event fields into the category
 * object and sends empty metric and extra objects.
 */
package com.bytedance.ttgame.audio;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioMonitorManager {
    private static final String TAG = "AudioMonitorManager";
    public static final String SERVICE_NAME_RECORD = "gsdk_replay_ulien_audio_record";

    private static IMonitor sMonitor = new IMonitor() {
        @Override
        public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr) {
            Logger.d(TAG, "monitorEvent() called with: serviceName = [" + serviceName + "], category = [" + category + "], metric = [" + metric + "], logExtr = [" + logExtr + "]");
        }
    };

    public static void setMonitor(IMonitor iMonitor) {
        // Passing null turns monitoring off, since monitor skips a null sink.
        sMonitor = iMonitor;
    }

    public static void monitor(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr) {
        // Reads the field once, so the null check and the call use the same monitor even if
        // setMonitor runs meanwhile.
        IMonitor monitor = sMonitor;
        if (monitor != null) {
            monitor.monitorEvent(serviceName, category, metric, logExtr);
        }
    }

    public static void recordMonitor(String eventName, int errorCode, String errorMessage) {
        // The encode type defaults to 0.
        recordMonitor(eventName, errorCode, errorMessage, 0);
    }

    public static void recordMonitor(String eventName, int errorCode, String errorMessage, int encodeType) {
        try {
            JSONObject category = new JSONObject();
            category.put("event_name", eventName);
            category.put("error_code", errorCode);
            category.put("error_msg", errorMessage);
            category.put("encode_type", encodeType);
            monitor(SERVICE_NAME_RECORD, category, new JSONObject(), new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
