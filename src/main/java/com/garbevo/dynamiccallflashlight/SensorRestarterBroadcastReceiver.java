/*
 * Starts MainActivityService on any broadcast it receives, so onStartCommand reloads the settings
 * and re-applies the helper-service switches.
 */
package com.garbevo.dynamiccallflashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {

       @Override
       public void onReceive(Context context, Intent intent) {
          Intent mService = new Intent(context, MainActivityService.class);
          context.startService(mService);
          
       }
 
      
}
