/*
 * Registers this service for accelerometer readings when it is created and unregisters it when
 * destroyed. Each reading's Z component is written into the application object, so other
 * components read the latest orientation from GlobalAccelVar rather than from the sensor. The
 * service keeps recording until whoever started it stops it.
 */
package com.garbevo.dynamiccallflashlight;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * While it runs, keeps the accelerometer's Z value in GlobalAccelVar: below 0 the phone lies face
 * down, above 0 face up.
 */
public class AcceleroListner extends Service implements SensorEventListener {

    private SensorManager sensorManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The listener is this service instance, so onDestroy must unregister the same instance;
        // otherwise events would keep arriving for a destroyed service.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        ((GlobalAccelVar) getApplication()).setAccelZaxis(event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
    }
}
