/*
 * Checks how the game's temperature monitoring reaches Unity. Battery broadcasts are forwarded as
 * a JSON "system.battery" message only while monitoring is enabled, and the ambient temperature
 * sensor gets a listener only when monitoring is enabled and the activity is resumed. The
 * activity, its lifecycle controller, the game object and the captured Unity messages all come
 * from GameTestBase.
 */
package com.brinolix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

public class SensorsTest extends GameTestBase {

    /**
     * The raw extras are 315 and 4200, and the first test expects 31.5 and 4.2, so the receiver
     * must divide them by 10 and 1000. No "health" extra is sent, so the message is expected to
     * carry -1 for health.
     */
    private void sendBattery() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("temperature", 315);
        battery.putExtra("voltage", 4200);
        activity.sendBroadcast(battery);
    }

    @Test
    public void batteryBroadcastsReachUnityWhileEnabled() throws Exception {
        game.enableTemperatureMonitor(true);
        sendBattery();
        String message = lastUnityMessage();
        assertTrue(message.startsWith("SDKMessageCenter.ReceiveMessageFromLocal: {\"method\":\"system.battery\""));
        // Parsing starts at the first brace, which drops the "gameObject.methodName: " prefix that
        // the UnityPlayer stub adds when it logs.
        JSONObject params = new JSONObject(message.substring(message.indexOf('{'))).getJSONObject("params");
        assertEquals(31.5, params.getDouble("temperature"), 1e-6);
        assertEquals(4.2, params.getDouble("voltage"), 1e-6);
        assertEquals(-1, params.getInt("health"));
        game.enableTemperatureMonitor(false);
        // After disabling, the message count is taken, so a second broadcast must add nothing.
        int sent = unityMessages().size();
        sendBattery();
        assertEquals(sent, unityMessages().size());
    }

    @Test
    public void ambientSensorIsListenedToOnlyWhileEnabledAndRunning() {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor ambient = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf(sensors).addSensor(ambient);
        TemperatureMonitor monitor = new TemperatureMonitor(activity);
        monitor.parseAllScensors();
        // The sensor list is logged as type number and name, and 13 is the value of
        // Sensor.TYPE_AMBIENT_TEMPERATURE.
        assertTrue(ShadowLog.getLogsForTag("sensor.temperature").get(0).msg.contains("13 android.sensor.ambient_temperature"));

        // While paused, enabling must not register a listener. It is disabled again before
        // resuming, so the next enable starts from a clean state.
        controller.pause();
        monitor.enableTemperatureMonitor(true);
        assertFalse(shadowOf(sensors).hasListener(monitor));
        monitor.enableTemperatureMonitor(false);
        controller.resume();
        monitor.enableTemperatureMonitor(true);
        assertTrue(shadowOf(sensors).hasListener(monitor, ambient));
        monitor.enableTemperatureMonitor(false);
        assertFalse(shadowOf(sensors).hasListener(monitor));
    }
}
