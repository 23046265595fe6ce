/*
 * Runs the alert paths end to end under Robolectric. setUp gives the shadow camera list a front
 * camera at id 0 and a back camera at id 1, stores both as found, and sets the call and SMS delays
 * to 1 ms. Each test saves its switches and mode through settings, which starts
 * MainActivityService, then lays the phone with lie, which starts AcceleroListner and sends one
 * accelerometer event. It then raises a ring, an SMS or a notification and reads the resulting
 * ringer mode and flash mode. The last test checks the blink pattern builders directly at both
 * ends of their range.
 */
package com.garbevo.dynamiccallflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * Camera ids as registered with ShadowCamera; the stored backcamvar and frontcamvar point at
     * these.
     */
    private static final int FRONT = 0, BACK = 1;
    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(FRONT, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(BACK, back);
        // Stored as if findCameras had already run, so the services find both flashes without
        // MainActivity; delays of 1 keep the blink sleeps short.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("isbackcam", true).putInt("backcamvar", BACK)
                .putBoolean("isfrontcam", true).putInt("frontcamvar", FRONT)
                .putInt("prefCallAmount", 1).putInt("prefSMSAmount", 1).commit();
    }

    /** Saves the settings, then starts MainActivityService so that it loads them. */
    private void settings(boolean phoneCall, boolean phoneSMS, boolean phonenotifyy, boolean vibration, int mode) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("phoneCall", phoneCall).putBoolean("phoneSMS", phoneSMS)
                .putBoolean("phonenotifyy", phonenotifyy).putBoolean("vibration", vibration)
                .putInt("prefmainseekbar", mode).commit();
        // Builds a fresh MainActivityService and runs its start command, so it acts on the values
        // committed just above.
        Robolectric.buildService(MainActivityService.class).create().startCommand(0, 1);
    }

    /** Lays the phone face up (z above 0) or face down (below 0) for a running AcceleroListner. */
    private void lie(float z) {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before AcceleroListner is created so that its getDefaultSensor call finds a sensor
        // to register for.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        Robolectric.buildService(AcceleroListner.class).create();
        // Only values[2] reaches GlobalAccelVar; the 1 and 2 just fill the X and Y slots.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {1, 2, z}).build());
    }

    private static String flashMode(int cameraId) {
        // Reads the mode the shadow camera holds for this id; a camera left untouched reports
        // FLASH_MODE_AUTO, which the negative tests expect.
        return Camera.open(cameraId).getParameters().getFlashMode();
    }

    private void ring() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Receivers run on the main looper, so it is idled before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appSwitchStartsTheOrientationListenerWhichKeepsZ() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appswitch", true).commit();
        settings(false, false, false, false, 0);
        // With appswitch on, the first service MainActivityService starts is AcceleroListner.
        assertEquals(AcceleroListner.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // "phonenotifyy" is off
        assertEquals(NotificationServiceHandler.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        lie(-7.5f);
        // A delta of 0, because the stored float must be exactly the value sent.
        assertEquals(-7.5f, ((GlobalAccelVar) app).getAccelZaxis(), 0f);

        // Turning appswitch off and restarting MainActivityService must stop AcceleroListner.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appswitch", false).commit();
        settings(false, false, false, false, 0);
        assertEquals(AcceleroListner.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void ringingFaceDownVibratesAndLightsTheBackFlash() {
        // Call alert and vibration on, mode 0: ringing face down must set the ringer to vibrate
        // and put the back camera in torch mode.
        settings(true, false, false, true, 0);
        lie(-9.8f);
        ring();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(BACK));
    }

    @Test
    public void ringingWithCallAlertOffChangesNothing() {
        // Same as above but with phoneCall off, so the ringer stays normal and the back flash
        // keeps its default mode.
        settings(false, false, false, true, 0);
        lie(-9.8f);
        ring();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, flashMode(BACK));
    }

    @Test
    public void smsFaceUpInFlashModeSilencesAndLightsTheFrontFlash() {
        // Mode 1 with the phone face up: an SMS silences the ringer and uses the front camera
        // instead of the back one.
        settings(false, true, false, false, 1);
        lie(9.8f);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(FRONT));
    }

    @Test
    public void notificationOfATickedAppBlinksTheBackFlash() {
        // chat is ticked and news is explicitly unticked, so both outcomes of the handler's appdb
        // lookup are exercised.
        app.getSharedPreferences("appdb", Context.MODE_PRIVATE).edit()
                .putBoolean("com.example.chat", true).putBoolean("com.example.news", false).commit();
        settings(false, false, true, false, 0);
        lie(-9.8f);
        // With phonenotifyy on, MainActivityService starts NotificationServiceHandler; its intent
        // is reused to build the handler so that the receiver gets registered.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationServiceHandler.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationServiceHandler.class, started).create();
        // get() returns the service instance so that onNotificationPosted can be called directly.
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();

        listener.onNotificationPosted(notification("com.example.news"));
        shadowOf(Looper.getMainLooper()).idle();
        // The unticked app leaves the back camera in its default mode.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, flashMode(BACK));
        // the forwarded package name goes to this app alone
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());

        listener.onNotificationPosted(notification("com.example.chat"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the ticked app's pattern the back flash is left in torch mode, and the ringer is
        // never touched on this path.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(BACK));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    private static StatusBarNotification notification(String pack) {
        // A bare notification posted by the given package for the current user.
        return new StatusBarNotification(pack, pack, 1, null, 0, 0, new Notification(),
                Process.myUserHandle(), null, 0L);
    }

    @Test
    public void silentToVibrateModeRestoresTheNormalRingerAfter100Ms() {
        // Mode 2 with the call alert on: ringing silences the ringer at once, and idling the
        // looper for 100 ms must bring it back to normal.
        settings(true, false, false, false, 2);
        lie(-9.8f);
        ring();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void flashPatternsAtTheEndsOfTheRange() {
        // The pattern alternates from '0' and has 2n+3 characters: 0 gives 3 characters, 10 gives
        // 23, and DetectSMS returns null past 10.
        assertEquals("010", new Receiver().newStringFlash(0));
        assertEquals("01010101010101010101010", new Receiver().newStringFlash(10));
        assertEquals("010", new DetectSMS().newStringFlash(0));
        assertEquals("01010101010101010101010", new DetectSMS().newStringFlash(10));
        assertNull(new DetectSMS().newStringFlash(11));
    }
}
