/*
 * Receives one monitoring event: a service name plus three JSON payloads.
 */
package com.bytedance.ttgame.audio;

import org.json.JSONObject;

public interface IMonitor {
    void monitorEvent(String service_name, JSONObject category, JSONObject metrics, JSONObject extra);
}
