/*
 * Wraps the ambient temperature sensor. enableTemperatureMonitor records the wanted state and
 * registers a listener only while MagicGame reports the activity as running. register and
 * unregister use the registered flag so the listener is never added or removed twice. Readings and
 * accuracy changes are only logged. On a device without the sensor, construction logs an error and
 * register does nothing.
 */
package com.brinolix.game;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class TemperatureMonitor implements SensorEventListener {
    /**
     * Also serves as the log tag for the construction and sensor-list messages.
     */
    public String eventName = "sensor.temperature";
    private Activity activity;
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean enabled = false;
    private boolean registered = false;

    public TemperatureMonitor(Activity activity) {
        this.activity = activity;

        // 获取传感器管理器
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // 获取环境温度传感器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        if (sensor == null) {
            Log.e(eventName, "sensor doesn't exist: android.sensor.ambient_temperature");
        }
    }

    /**
     * Logs the type, name, version and vendor of every sensor in one entry. Before API 20, the
     * numeric type is printed in place of the string type.
     */
    public void parseAllScensors() {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder sBuilder = new StringBuilder();
        for (Sensor s : sensors) {
            String type;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                type = s.getType() + " " + s.getStringType();
            } else {
                type = s.getType() + " " + s.getType();
            }
            sBuilder.append(String.format("\t类型:%s\n", type));
            sBuilder.append(String.format("\t设备名称:%s\n", s.getName()));
            sBuilder.append(String.format("\t设备版本:%s\n", s.getVersion()));
            sBuilder.append(String.format("\t供应商:%s\n", s.getVendor()));
            sBuilder.append("\n");
        }
        Log.i(eventName, "all scenesors: " + sBuilder.toString());
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A call that repeats the current state returns early. Enabling while paused only sets the
     * flag, so register must be called later for readings to start. Disabling always unregisters.
     */
    public void enableTemperatureMonitor(boolean enable) {
        if (enable == enabled) {
            return;
        }
        Log.i("sensor", "temperature monitor enabled: " + enable);
        enabled = enable;

        if (enabled) {
            if (MagicGame.getInstance().isRunning()) {
                register();
            }
        } else {
            unregister();
        }
    }

    public void register() {
        // The flag is set before registering, so a second call does nothing. With no sensor, the
        // flag stays false.
        if (registered == false && sensor != null) {
            registered = true;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        if (registered == false) {
            return;
        }
        registered = false;
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        Log.i("sensor", "value change: " + value);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i("sensor", "accuracy change: " + accuracy);
    }

}
