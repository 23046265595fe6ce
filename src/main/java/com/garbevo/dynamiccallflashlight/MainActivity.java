/*
 * Builds the settings screen from parallel key and view-id tables. Each switch and seek bar is
 * restored from the default shared preferences, and every change is written straight back with
 * commit. MainActivityService is started at launch and again after each change so that it reloads
 * the saved values. The camera permission gates findCameras, which checks the back and front
 * cameras for a flash and stores their ids; without the permission it is requested, and
 * findCameras runs from onRequestPermissionsResult once it is granted.
 */
package com.garbevo.dynamiccallflashlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

/**
 * The settings screen: shows and saves the settings that the services and receivers read, finds
 * the cameras with a flash, and restarts MainActivityService after each change so that it reloads
 * them.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * SWITCH_KEYS and SWITCH_IDS are matched by index, so an entry added to one must go in the
	 * other at the same position; the keys are the preference names that other components read.
	 */
	static final String[] SWITCH_KEYS = {"appswitch", "phoneCall", "phoneSMS", "phonenotifyy", "vibration"};
	static final int[] SWITCH_IDS = {R.id.appswitch, R.id.phoneCall, R.id.phoneSMS, R.id.phonenotifyy, R.id.vibration};
	// The mode defaults to 0, the blink and amount settings to 2, as their readers do.
	static final String[] SEEKBAR_KEYS = {"prefmainseekbar", "prefCallBlink", "prefCallAmount", "prefSMSBlink", "prefSMSAmount"};
	static final int[] SEEKBAR_IDS = {R.id.prefmainseekbar, R.id.prefCallBlink, R.id.prefCallAmount, R.id.prefSMSBlink, R.id.prefSMSAmount};
	/**
	 * Must stay the same length as SEEKBAR_KEYS and SEEKBAR_IDS, because the loop in onCreate
	 * indexes all three with one counter.
	 */
	static final int[] SEEKBAR_DEFAULTS = {0, 2, 2, 2, 2};

	SharedPreferences mSharedPrefs;
	MarshMallowPermission marshMallowPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		marshMallowPermission = new MarshMallowPermission(this);

		for (int i = 0; i < SWITCH_KEYS.length; i++) {
			// Copied into a final local so each anonymous listener captures its own key rather
			// than the changing loop index.
			final String key = SWITCH_KEYS[i];
			Switch settingSwitch = (Switch) findViewById(SWITCH_IDS[i]);
			// A switch with no saved value starts off.
			settingSwitch.setChecked(mSharedPrefs.getBoolean(key, false));
			settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// commit writes synchronously, so the value is stored before the service
					// started below reads it.
					mSharedPrefs.edit().putBoolean(key, isChecked).commit();
					// A permission is asked for only when the switch is turned on and the
					// permission is not already held; turning a switch off asks for nothing.
					if (isChecked && key.equals("phoneCall") && !marshMallowPermission.checkPermissionForCall()) {
						marshMallowPermission.requestPermissionForCall();
					}
					if (isChecked && key.equals("phoneSMS") && !marshMallowPermission.checkPermissionForSMS()) {
						marshMallowPermission.requestPermissionForSMS();
					}
					// Starting a service that is already running delivers another start command to
					// the same instance, and that command is how the service is told to reload.
					startService(new Intent(MainActivity.this, MainActivityService.class));
				}
			});
		}

		for (int i = 0; i < SEEKBAR_KEYS.length; i++) {
			final String key = SEEKBAR_KEYS[i];
			SeekBar seekBar = (SeekBar) findViewById(SEEKBAR_IDS[i]);
			seekBar.setProgress(mSharedPrefs.getInt(key, SEEKBAR_DEFAULTS[i]));
			// The listener is attached after setProgress, so restoring the stored value neither
			// writes it back nor restarts the service; after that, every step of a drag is saved
			// and triggers a restart.
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					mSharedPrefs.edit().putInt(key, progress).commit();
					startService(new Intent(MainActivity.this, MainActivityService.class));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}

		findViewById(R.id.browseApps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, BrowseInstalledApps.class));
			}
		});

		// The cameras cannot be opened without the permission, so they are checked here only when
		// it is already held; otherwise the check waits for the grant in
		// onRequestPermissionsResult.
		if (marshMallowPermission.checkPermissionForCamera()) {
			findCameras();
		} else {
			marshMallowPermission.requestPermissionForCamera();
		}
		// Started whether or not the cameras were checked, so the service first runs with whatever
		// camera values were saved earlier, or with none.
		startService(new Intent(this, MainActivityService.class));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a granted camera request is acted on; other request codes and denials fall through
		// with nothing saved.
		if (requestCode == MarshMallowPermission.CAMERA_PERMISSION_REQUEST_CODE
				&& grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			findCameras();
			// Restarted so the service picks up the camera values that findCameras has just
			// committed.
			startService(new Intent(this, MainActivityService.class));
		}
	}

	// Saves which cameras exist and whether each has a flash, with their ids.
	void findCameras() {
		// One editor collects both cameras' values and is committed once at the end.
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		BackCameraServices backCamSer = new BackCameraServices();
		int backId = backCamSer.getBackCameraId();
		// An id of -1 skips this camera and leaves any earlier isbackcam and backcamvar values as
		// they were.
		if (backId != -1) {
			backCamSer.getBackCamera(backId);
			editor.putBoolean("isbackcam", backCamSer.hasBackCameraFlash());
			editor.putInt("backcamvar", backId);
			// Released before the front camera is opened, so at most one camera is held at a time.
			backCamSer.releaseBackCamera();
		}
		FrontCameraServices frontCamSer = new FrontCameraServices();
		int frontId = frontCamSer.getFrontCameraId();
		if (frontId != -1) {
			frontCamSer.getFrontCamera(frontId);
			editor.putBoolean("isfrontcam", frontCamSer.hasFrontCameraFlash());
			editor.putInt("frontcamvar", frontId);
			frontCamSer.releaseFrontCamera();
		}
		editor.commit();
	}
}
