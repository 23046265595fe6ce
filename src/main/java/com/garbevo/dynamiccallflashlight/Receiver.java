/*
 * Reacts to phone-state broadcasts while a call is ringing. It is active only when
 * MainActivityService has loaded the call setting as enabled. It reads the mode from preferences
 * and the phone's Z acceleration from the GlobalAccelVar application object, then changes the
 * ringer mode and blinks a camera flash. The sign of Z picks the branch: positive may use the
 * front camera, negative the back camera, and zero skips all orientation-specific work. The blink
 * runs synchronously, sleeping between steps, with a pattern built by newStringFlash. In mode 2, a
 * Handler restores the normal ringer mode 100 ms after the work is done.
 */
package com.garbevo.dynamiccallflashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class Receiver extends BroadcastReceiver {

    GlobalAccelVar globalVariable;
    BackCameraServices backCamSer;
    FrontCameraServices frontCamSer;
    /**
     * This is written on every blink step but not read in the code shown.
     */
    private boolean isFlashOn;
    /**
     * The delay is held as milliseconds and passed straight to Thread.sleep.
     */
    int blinkDelay;
    String flashPattern;
    AudioManager audiomode = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Handler binds to the looper of the thread running onReceive, so posted restores run
        // on that thread after onReceive returns.
        final Handler handler = new Handler();
        audiomode = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (MainActivityService.phCallg) {
            // Only the RINGING state acts. Other states, or a missing extra, fall through with no
            // change.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {

                //call services
                backCamSer = new BackCameraServices();
                frontCamSer = new FrontCameraServices();
                SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Defaults of 2 blinks and 2 ms apply when the user has saved nothing. With those
                // defaults the pattern is "0101010": 7 steps of 2 ms, or about 14 ms of sleeping.
                int callProgBlink = mSharedPrefs.getInt("prefCallBlink", 2);
                int callProgAmount = mSharedPrefs.getInt("prefCallAmount", 2);
                // The mode value is read from preferences here rather than from
                // MainActivityService.seekbars, so it reflects the latest saved value.
                int actionChoice = mSharedPrefs.getInt("prefmainseekbar", 0);
                flashPattern = newStringFlash(callProgBlink);
                blinkDelay = callProgAmount;//called delay
                globalVariable = (GlobalAccelVar) context.getApplicationContext();
                // The Z value decides which camera blinks below. An exact 0 matches neither the
                // positive nor the negative branch.
                float accelvalZ = globalVariable.getAccelZaxis();


                // Mode 0 with vibration enabled: the ringer ends in vibrate for either sign of Z,
                // and only the back camera blinks, when Z is negative and the back camera is
                // enabled.
                if (actionChoice == 0 && MainActivityService.viboNoFF == true) //Vibrate When Phone Ringing
                {
                    if (accelvalZ > 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else if (accelvalZ < 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);


                        //Flash will be turned On by back camera
                        if (MainActivityService.isbackCamVar) {
                            backCamSer.getBackCamera(MainActivityService.backCamVar);
                            // Each character is one step: '0' turns the flash on and '1' turns it
                            // off. Because every pattern ends with '0', the flash is on at the end
                            // of the loop, until the camera is released.
                            for (int i = 0; i < flashPattern.length(); i++) {
                                if (flashPattern.charAt(i) == '0') {
                                    backCamSer.turnOnFlash();
                                    isFlashOn = true;
                                } else {
                                    backCamSer.turnOffFlash();
                                    isFlashOn = false;
                                }
                                try {
                                    // Sleeping here blocks the broadcast thread for the pattern
                                    // length times blinkDelay. For example, with 23 steps at 50 ms
                                    // it blocks for 1150 ms.
                                    Thread.sleep(blinkDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Releasing after the loop frees the camera for the next ring or for
                            // other apps.
                            backCamSer.releaseBackCamera();
                            backCamSer = null;
                        }
                    }
                } else if (actionChoice == 0 && MainActivityService.viboNoFF == false) //Only Vibrate When Phone Ringing
                {
                    if (accelvalZ > 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } else if (accelvalZ < 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);


                        //Flash will be turned On by back camera
                        if (MainActivityService.isbackCamVar) {
                            backCamSer.getBackCamera(MainActivityService.backCamVar);
                            for (int i = 0; i < flashPattern.length(); i++) {
                                if (flashPattern.charAt(i) == '0') {
                                    backCamSer.turnOnFlash();
                                    isFlashOn = true;
                                } else {
                                    backCamSer.turnOffFlash();
                                    isFlashOn = false;
                                }
                                try {
                                    Thread.sleep(blinkDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            backCamSer.releaseBackCamera();
                            backCamSer = null;
                        }
                    }
                } else if (actionChoice == 1 && MainActivityService.viboNoFF == true)//Vibrate & Flash
                {
                    if (accelvalZ > 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);


                        //Flash will be turned On by front camera
                        if (MainActivityService.isfrontCamVar) {
                            // The front camera is opened by the index stored in
                            // MainActivityService.frontCamVar, which defaults to 1.
                            frontCamSer.getFrontCamera(MainActivityService.frontCamVar);
                            for (int i = 0; i < flashPattern.length(); i++) {
                                if (flashPattern.charAt(i) == '0') {
                                    frontCamSer.turnOnFlash();
                                    isFlashOn = true;
                                } else {
                                    frontCamSer.turnOffFlash();
                                    isFlashOn = false;
                                }
                                try {
                                    Thread.sleep(blinkDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            frontCamSer.releaseFrontCamera();
                            frontCamSer = null;
                        }
                    } else if (accelvalZ < 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);


                        //Flash will be turned On by back camera
                        if (MainActivityService.isbackCamVar) {
                            backCamSer.getBackCamera(MainActivityService.backCamVar);
                            for (int i = 0; i < flashPattern.length(); i++) {
                                if (flashPattern.charAt(i) == '0') {
                                    backCamSer.turnOnFlash();
                                    isFlashOn = true;
                                } else {
                                    backCamSer.turnOffFlash();
                                    isFlashOn = false;
                                }
                                try {
                                    Thread.sleep(blinkDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            backCamSer.releaseBackCamera();
                            backCamSer = null;
                        }

                    }
                } else if (actionChoice == 1 && MainActivityService.viboNoFF == false)//Flash Only
                {
                    if (accelvalZ > 0) {

                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);

                        //Flash will be turned On by front camera
                        if (MainActivityService.isfrontCamVar) {
                            frontCamSer.getFrontCamera(MainActivityService.frontCamVar);
                            for (int i = 0; i < flashPattern.length(); i++) {
                                if (flashPattern.charAt(i) == '0') {
                                    frontCamSer.turnOnFlash();
                                    isFlashOn = true;
                                } else {
                                    frontCamSer.turnOffFlash();
                                    isFlashOn = false;
                                }
                                try {
                                    Thread.sleep(blinkDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            frontCamSer.releaseFrontCamera();
                            frontCamSer = null;
                        }
                    } else if (accelvalZ < 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);


                        //Flash will be turned On by back camera
                        if (MainActivityService.isbackCamVar) {
                            backCamSer.getBackCamera(MainActivityService.backCamVar);
                            for (int i = 0; i < flashPattern.length(); i++) {
                                if (flashPattern.charAt(i) == '0') {
                                    backCamSer.turnOnFlash();
                                    isFlashOn = true;
                                } else {
                                    backCamSer.turnOffFlash();
                                    isFlashOn = false;
                                }
                                try {
                                    Thread.sleep(blinkDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            backCamSer.releaseBackCamera();
                            backCamSer = null;
                        }
                    }
                } else if (actionChoice == 2 && MainActivityService.viboNoFF == true)//Silent To Vibrate & Flash
                {
                    if (accelvalZ > 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else if (accelvalZ < 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);


                        //Flash will be turned On by back camera
                        if (MainActivityService.isbackCamVar) {
                            backCamSer.getBackCamera(MainActivityService.backCamVar);
                            for (int i = 0; i < flashPattern.length(); i++) {
                                if (flashPattern.charAt(i) == '0') {
                                    backCamSer.turnOnFlash();
                                    isFlashOn = true;
                                } else {
                                    backCamSer.turnOffFlash();
                                    isFlashOn = false;
                                }
                                try {
                                    Thread.sleep(blinkDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            backCamSer.releaseBackCamera();
                            backCamSer = null;
                        }
                        // This is posted after the blink loop has finished sleeping, so normal
                        // mode returns at least 100 ms after the last flash step. It is posted
                        // only when Z is negative.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                audiomode.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            }
                        }, 100);
                    }
                } else if (actionChoice == 2 && MainActivityService.viboNoFF == false)//Silent To Vibrate
                {
                    if (accelvalZ > 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    } else if (accelvalZ < 0) {
                        audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        //Flash will be turned On by back camera
                        if (MainActivityService.isbackCamVar) {
                            backCamSer.getBackCamera(MainActivityService.backCamVar);
                            for (int i = 0; i < flashPattern.length(); i++) {
                                if (flashPattern.charAt(i) == '0') {
                                    backCamSer.turnOnFlash();
                                    isFlashOn = true;
                                } else {
                                    backCamSer.turnOffFlash();
                                    isFlashOn = false;
                                }
                                try {
                                    Thread.sleep(blinkDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            backCamSer.releaseBackCamera();
                            backCamSer = null;
                        }
                    }
                    // This restore is outside the orientation check, so it runs for every ring in
                    // this mode, including when the Z value is zero.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            audiomode.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                    }, 100);
                }

            }
        }
    }


    // Builds the on/off blink pattern: '0' turns the flash on, '1' turns it off
    public String newStringFlash(int seekbarRate) {
        String result = null;


        switch (seekbarRate) {
            case 0:
                result = "010";
                break;
            case 1:
                result = "01010";
                break;
            case 2:
                result = "0101010";
                break;
            case 3:
                result = "010101010";
                break;
            case 4:
                result = "01010101010";
                break;
            case 5:
                result = "0101010101010";
                break;
            case 6:
                result = "010101010101010";
                break;
            case 7:
                result = "01010101010101010";
                break;
            case 8:
                result = "0101010101010101010";
                break;
            case 9:
                result = "010101010101010101010";
                break;
            case 10:
                result = "01010101010101010101010";
                break;
        }


        return result;
    }


}
