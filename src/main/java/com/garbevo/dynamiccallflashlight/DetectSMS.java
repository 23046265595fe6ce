/*
 * Reacts to an incoming SMS broadcast by changing the ringer mode and blinking a camera flash. It
 * picks both from saved preferences, static flags on MainActivityService and the Z-axis
 * accelerometer value kept in GlobalAccelVar. newStringFlash turns the blink-count preference into
 * a pattern string. Each branch walks that string, switching the torch on at '0' and off at '1'
 * with a sleep after every step, then releases the camera. When the pattern ends, a posted
 * Runnable restores the normal ringer for action choice 2 only.
 */
package com.garbevo.dynamiccallflashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;

public class DetectSMS extends BroadcastReceiver {
	FrontCameraServices frontCamSer;
	BackCameraServices backCamSer;
	GlobalAccelVar globalVariable;
	AudioManager audiomode;
	private boolean isFlashOn;
	/**
	 * Milliseconds slept after every pattern step, taken from prefSMSAmount.
	 */
	int blinkDelay;
	String myString;

	@Override
	public void onReceive(final Context context, Intent intent) {
		audiomode = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Any other broadcast is ignored, and MainActivityService.phSMSg must also be true for
		// anything to happen.
		if (intent.getAction().equals(
				"android.provider.Telephony.SMS_RECEIVED")) {

			// Created on the thread running onReceive, so the Runnable posted below runs on that
			// thread's looper about 100 ms after onReceive returns.
			final Handler handler = new Handler();
			if (MainActivityService.phSMSg) {

				// New helpers are made for each SMS, so no camera or flash state carries over
				// between messages.
				backCamSer = new BackCameraServices();
				frontCamSer = new FrontCameraServices();

				SharedPreferences mSharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);

				// With the defaults 2 and 2 the pattern is "0101010" at 2 ms per step, so the
				// flash comes on four times over about 14 ms.
				int smsProgBlink = mSharedPrefs.getInt("prefSMSBlink", 2);
				int smsProgAmount = mSharedPrefs.getInt("prefSMSAmount", 2);

				// prefmainseekbar picks one of the branches for values 0, 1 and 2. Any other value
				// changes neither ringer nor flash.
				final int actionChoice = mSharedPrefs.getInt("prefmainseekbar",
						0);

				myString = newStringFlash(smsProgBlink);
				blinkDelay = smsProgAmount;

				globalVariable = (GlobalAccelVar) context
						.getApplicationContext();

				// Get accelerometer value
				float accelvalZ = globalVariable.getAccelZaxis();

				// Only the sign of accelvalZ matters; a value of exactly zero matches neither
				// inner branch, so neither the ringer nor the flash is touched.
				if (actionChoice == 0 && MainActivityService.viboNoFF) {

					if (accelvalZ > 0) {
						// Setting silent and then vibrate leaves the ringer in vibrate mode;
						// viboNoFF selects this pair, while the branches where it is false stop at
						// silent.
						audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					} else if (accelvalZ < 0) {
						audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						if (MainActivityService.isbackCamVar) {
							// If the open fails, the flash calls below return early but the loop
							// still sleeps through every step.
							backCamSer
									.getBackCamera(MainActivityService.backCamVar);
							// The pattern alternates, so each turnOnFlash or turnOffFlash call
							// finds the opposite state and acts; it always ends with '0', so the
							// torch is on when the camera is released.
							for (int i = 0; i < myString.length(); i++) {
								if (myString.charAt(i) == '0') {
									backCamSer.turnOnFlash();
									isFlashOn = true;
								} else {
									backCamSer.turnOffFlash();
									isFlashOn = false;
								}
								try {
									// The sleep holds the thread running onReceive for the whole
									// pattern, its length times blinkDelay milliseconds.
									Thread.sleep(blinkDelay);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Releasing and dropping the helper frees the camera device before
							// onReceive returns.
							backCamSer.releaseBackCamera();
							backCamSer = null;
						}
					}

				}
				else if (actionChoice == 0 && !MainActivityService.viboNoFF) {
					if (accelvalZ > 0) {
						audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					} else if (accelvalZ < 0) {
						audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						if (MainActivityService.isbackCamVar) {
							backCamSer
									.getBackCamera(MainActivityService.backCamVar);
							for (int i = 0; i < myString.length(); i++) {
								if (myString.charAt(i) == '0') {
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

				}
				else if (actionChoice == 1 && MainActivityService.viboNoFF) {
					// Choice 1 is the only one that uses the front camera, and only when accelvalZ
					// is positive; a negative value still uses the back camera.
					if (accelvalZ > 0) {
						audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						// isfrontCamVar and frontCamVar gate and select the front camera the way
						// isbackCamVar and backCamVar do for the back one.
						if (MainActivityService.isfrontCamVar) {
							frontCamSer
									.getFrontCamera(MainActivityService.frontCamVar);
							for (int i = 0; i < myString.length(); i++) {
								if (myString.charAt(i) == '0') {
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
						if (MainActivityService.isbackCamVar) {
							backCamSer
									.getBackCamera(MainActivityService.backCamVar);
							for (int i = 0; i < myString.length(); i++) {
								if (myString.charAt(i) == '0') {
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

				}
				else if (actionChoice == 1 && !MainActivityService.viboNoFF) {
					if (accelvalZ > 0) {
						audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						if (MainActivityService.isfrontCamVar) {
							frontCamSer
									.getFrontCamera(MainActivityService.frontCamVar);
							for (int i = 0; i < myString.length(); i++) {
								if (myString.charAt(i) == '0') {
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
						if (MainActivityService.isbackCamVar) {
							backCamSer
									.getBackCamera(MainActivityService.backCamVar);
							for (int i = 0; i < myString.length(); i++) {
								if (myString.charAt(i) == '0') {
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
				}
				else if (actionChoice == 2 && MainActivityService.viboNoFF) {
					if (accelvalZ > 0) {
						// Choice 2 with a positive value sets normal then vibrate, ending in
						// vibrate mode, and does not flash.
						audiomode.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					} else if (accelvalZ < 0) {
						audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						audiomode.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						if (MainActivityService.isbackCamVar) {
							backCamSer
									.getBackCamera(MainActivityService.backCamVar);
							for (int i = 0; i < myString.length(); i++) {
								if (myString.charAt(i) == '0') {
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

				}
				else if (actionChoice == 2 && !MainActivityService.viboNoFF) {
					if (accelvalZ > 0) {
						// Here the ringer is set to normal and nothing flashes.
						audiomode.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					} else if (accelvalZ < 0) {
						audiomode.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						if (MainActivityService.isbackCamVar) {
							backCamSer
									.getBackCamera(MainActivityService.backCamVar);
							for (int i = 0; i < myString.length(); i++) {
								if (myString.charAt(i) == '0') {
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

				}

				// Set the ringer back to normal after the flash finishes
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only choice 2 is restored to normal; choices 0 and 1 leave the ringer
						// silent or vibrating after the SMS.
						if (actionChoice == 2) {
							if (audiomode != null) {
								audiomode
										.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
							}
						}

					}
				}, 100L);

			}
		}

	}

	/**
	 * Builds the blink pattern for a seekbar value n from 0 to 10: n+2 '0' steps alternating with
	 * n+1 '1' steps, 2n+3 characters in all, e.g. 3 gives "010101010"; any other value returns
	 * null.
	 */
	public String newStringFlash(int seekbarRate) {
		String st = null;

		switch (seekbarRate) {
		case 0:
			st = "010";
			break;
		case 1:
			st = "01010";
			break;
		case 2:
			st = "0101010";
			break;
		case 3:
			st = "010101010";
			break;
		case 4:
			st = "01010101010";
			break;
		case 5:
			st = "0101010101010";
			break;
		case 6:
			st = "010101010101010";
			break;
		case 7:
			st = "01010101010101010";
			break;
		case 8:
			st = "0101010101010101010";
			break;
		case 9:
			st = "010101010101010101010";
			break;
		case 10:
			st = "01010101010101010101010";
			break;
		default:
			break;
		}
		return st;
	}

}
