/*
 * Registers a receiver for the forwarded-notification action for as long as the service exists,
 * and unregisters it on destroy. Each broadcast carries a package name, which is looked up in the
 * appdb preferences. Only for a ticked package, and only when the stored Z value is negative and
 * MainActivityService has found a back flash, is a pattern from DetectSMS played step by step with
 * the SMS blink and delay settings. The camera is opened for each broadcast and released at the
 * end.
 */
package com.garbevo.dynamiccallflashlight;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * While it runs, handles the package names that NotificationService forwards: for an app ticked
 * in BrowseInstalledApps it blinks the back camera as DetectSMS does when the phone lies face
 * down, and leaves the ringer alone.
 */
public class NotificationServiceHandler extends Service {

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pack = intent.getStringExtra("PackageName");
            // Choices live in the separate appdb file, keyed by package name with false as the
            // default, so an app that was never ticked is ignored.
            if (!getSharedPreferences("appdb", MODE_PRIVATE).getBoolean(pack, false)) {
                return;
            }
            float accelvalZ = ((GlobalAccelVar) getApplication()).getAccelZaxis();
            // Both checks read state kept elsewhere: the Z value written by AcceleroListner and
            // the static isbackCamVar flag on MainActivityService.
            if (accelvalZ < 0 && MainActivityService.isbackCamVar) {
                SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Each character is one step; with a blink setting of 0, DetectSMS gives "010",
                // which means on, off, on.
                String myString = new DetectSMS().newStringFlash(mSharedPrefs.getInt("prefSMSBlink", 2));
                // Used as the pause in milliseconds after each step, so "010" with a value of 2
                // takes about 6 ms.
                int blinkDelay = mSharedPrefs.getInt("prefSMSAmount", 2);
                BackCameraServices backCamSer = new BackCameraServices();
                backCamSer.getBackCamera(MainActivityService.backCamVar);
                for (int i = 0; i < myString.length(); i++) {
                    // '0' turns the flash on and any other character turns it off.
                    if (myString.charAt(i) == '0') {
                        backCamSer.turnOnFlash();
                    } else {
                        backCamSer.turnOffFlash();
                    }
                    try {
                        // The pause runs inside onReceive, so the thread delivering the broadcast
                        // is held for the whole pattern.
                        Thread.sleep(blinkDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                backCamSer.releaseBackCamera();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(notificationReceiver, new IntentFilter("com.garbevo.dynamiccallflashlight.NOTIFICATION_LISTENER_SERVICE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must be given the same receiver instance that onCreate registered.
        unregisterReceiver(notificationReceiver);
    }
}
