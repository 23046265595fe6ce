package com.garbevo.dynamiccallflashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<MainActivityService> startWithAppSwitch(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appswitch", on).commit();
        return Robolectric.buildService(MainActivityService.class).create().startCommand(0, 1);
    }

    @Test
    public void appSwitchStartsTheOrientationListenerWhichKeepsZ() {
        startWithAppSwitch(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AcceleroListner.class.getName(), started.getComponent().getClassName());
        // "phonenotifyy" is off
        assertEquals(NotificationServiceHandler.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        Robolectric.buildService(AcceleroListner.class, started).create();
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {1, 2, -7.5f}).build());
        assertEquals(-7.5f, ((GlobalAccelVar) app).getSomeVariable(), 0f);

        startWithAppSwitch(false);
        assertEquals(AcceleroListner.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void destroyedOrRemovedServiceIsStartedAgain() {
        ServiceController<MainActivityService> service = startWithAppSwitch(false);
        shadowOf(app).clearStartedServices();

        service.get().onTaskRemoved(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(MainActivityService.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
