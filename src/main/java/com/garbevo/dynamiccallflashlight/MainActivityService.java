/*
 * Keeps the user's settings in static fields that other components read directly, and starts or
 * stops the app's helper services to match them. Receiver reads the call, vibration and camera
 * fields when the phone rings. onCreate and onStartCommand both reload these fields from the
 * default SharedPreferences, so they are only as fresh as the last create or start. The
 * "appswitch" setting starts or stops AcceleroListner, and the "phonenotifyy" setting does the
 * same for NotificationServiceHandler. When the task is swiped away, an alarm restarts the service
 * about one second later, and onDestroy sends a broadcast.
 */
package com.garbevo.dynamiccallflashlight;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

public class MainActivityService extends Service {

    // STATE VARIABLES
    public static boolean viboNoFF = false;
    /**
     * Static fields are shared by every component in the process. Until onCreate has run, they
     * hold their Java defaults of false and 0, so Receiver ignores calls because phCallg is false.
     */
    public static boolean phCallg, phSMSg, phNotig, isfrontCamVar, isbackCamVar;
    /**
     * Camera indexes are passed to the camera helpers, and seekbars mirrors the "prefmainseekbar"
     * mode that Receiver reads from preferences itself.
     */
    public static int frontCamVar, backCamVar, seekbars;

    @Override
    public IBinder onBind(Intent intent) {
       // Binding always fails, so the service can only be used by starting it.
       throw new UnsupportedOperationException("Not yet implemented");
    }



    @Override
    public void onCreate() {
         super.onCreate();
        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults make camera index 1 the front choice and index 0 the back choice when
        // nothing has been saved yet.
        frontCamVar = mSharedPrefs.getInt("frontcamvar", 1);
        backCamVar = mSharedPrefs.getInt("backcamvar", 0);
        isfrontCamVar = mSharedPrefs.getBoolean("isfrontcam", false);
        isbackCamVar = mSharedPrefs.getBoolean("isbackcam", false);
        phCallg = mSharedPrefs.getBoolean("phoneCall", false);
        phSMSg = mSharedPrefs.getBoolean("phoneSMS", false);
        phNotig = mSharedPrefs.getBoolean("phonenotifyy", false);
        viboNoFF = mSharedPrefs.getBoolean("vibration", false);
        seekbars = mSharedPrefs.getInt("prefmainseekbar", 0);
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        phCallg = mSharedPrefs.getBoolean("phoneCall", false);
        phSMSg = mSharedPrefs.getBoolean("phoneSMS", false);
        viboNoFF = mSharedPrefs.getBoolean("vibration", false);
        isfrontCamVar = mSharedPrefs.getBoolean("isfrontcam", false);
        isbackCamVar = mSharedPrefs.getBoolean("isbackcam", false);
        phCallg = mSharedPrefs.getBoolean("phoneCall", false);
        phSMSg = mSharedPrefs.getBoolean("phoneSMS", false);
        phNotig = mSharedPrefs.getBoolean("phonenotifyy", false);
        viboNoFF = mSharedPrefs.getBoolean("vibration", false);
        seekbars = mSharedPrefs.getInt("prefmainseekbar", 0);
        // The master switch is read here only and is not kept in a field.
        boolean swit_ch = mSharedPrefs.getBoolean("appswitch", false);

        // Starting an already running service only delivers another start command, and stopping
        // one that is not running has no effect. This lets the toggle be applied on every start.
        if (swit_ch) {
            // start your service
            startService(new Intent(this, AcceleroListner.class));
        } else {
            // stop your service
            stopService(new Intent(this, AcceleroListner.class));
        }

        if (phNotig) {
            // start your notification service
            startService(new Intent(this, NotificationServiceHandler.class));
        } else {
            // stop your notification service
            stopService(new Intent(this, NotificationServiceHandler.class));
        }
        super.onStart(intent, startId);
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // This is an explicit intent for this same service class, limited to this app's package.
        Intent restartServiceTask = new Intent(getApplicationContext(), this.getClass());
        restartServiceTask.setPackage(getPackageName());
        // FLAG_ONE_SHOT lets the pending intent fire once. Request code 1 identifies it among this
        // app's service pending intents.
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceTask, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so the restart
        // fires 1000 ms from now or at the next wake after that.
        myAlarmService.set(
                AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartPendingIntent);
        super.onTaskRemoved(rootIntent);



    }

    @Override
    public void onDestroy() {
         super.onDestroy();
        // Lets a restarter receiver bring the service back
        Intent broadcastIntent = new Intent("com.garbevo.dynamiccallflashlight.MainActivityService");
        sendBroadcast(broadcastIntent);
    }


}
