/*
 * Listens to posted status-bar notifications and rebroadcasts the posting app's package name
 * inside this app under the "NOTIFICATION_LISTENER_SERVICE" action, in the "PackageName" extra.
 * Removals are only logged. A nested receiver for that same action is registered in onCreate and
 * unregistered in onDestroy, so its lifetime matches the service's.
 */
package com.garbevo.dynamiccallflashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationService extends NotificationListenerService {

    Context context;

    private NLServiceReceiver nlserviceReceiver;

    @Override
    public void onCreate() {

        super.onCreate();
        nlserviceReceiver = new NLServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garbevo.dynamiccallflashlight.NOTIFICATION_LISTENER_SERVICE");
        // The inner receiver matches the action sent in onNotificationPosted, so it receives this
        // service's own broadcasts.
        registerReceiver(nlserviceReceiver, filter);
    }

    @Override
    public void onDestroy() {
         super.onDestroy();
        // This must pair with the registration in onCreate, or the receiver would leak when the
        // service is destroyed.
        unregisterReceiver(nlserviceReceiver);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        String pack = sbn.getPackageName();


        // The action string must match the filter used by whichever receiver handles the forwarded
        // package name; the package keeps the broadcast inside this app.
        Intent i = new Intent("com.garbevo.dynamiccallflashlight.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(getPackageName());
        i.putExtra("PackageName", pack);
        sendBroadcast(i);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg","Notification Removed");
    }

    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {




        }
    }

}
