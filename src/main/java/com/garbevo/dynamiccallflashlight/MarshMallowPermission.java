/*
 * Wraps runtime permission checks and requests for one Activity: phone state, SMS receipt, camera
 * and wake lock, plus whether this app's accessibility service is enabled. Each check method
 * returns true only when the permission is granted. Each request method either shows a toast, when
 * the system says a rationale should be shown, or asks for the permission with a fixed request
 * code. The Activity's permission result callback can use these codes to tell the answers apart.
 */
package com.garbevo.dynamiccallflashlight;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class MarshMallowPermission {

    /**
     * Request codes are echoed back to the Activity's onRequestPermissionsResult and must stay
     * distinct.
     */
    public static final int RECIEVE_TELEPHONE_CALL_CODE = 1;
    public static final int RECIEVE_TELEPHONE_SMS_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int WAKELOCK_PERMISSION_REQUEST_CODE = 4;
    public static final int ACCESS_PERMISSION_REQUEST_CODE = 5;


    /**
     * This Activity is the context for every check, toast, request and settings launch.
     */
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when READ_PHONE_STATE is granted. Denied or not yet asked both give false.
     */
    public boolean checkPermissionForCall() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForSMS() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForWakeLock() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WAKE_LOCK);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The setting is a colon-separated list of "package/class" entries and is null when no service
     * is enabled. For example, "com.garbevo.dynamiccallflashlight/.Svc" matches, while a package
     * that merely starts with this name does not, because of the trailing "/".
     */
    public boolean checkPermissionForAccess() {
        String result = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return result != null && result.contains(activity.getPackageName() + "/");
    }

    public void requestPermissionForCall() {
        // When a rationale is due, only a toast is shown and no request is made, so the user has
        // to grant the permission elsewhere or call again later.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(activity, "Call state permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, RECIEVE_TELEPHONE_CALL_CODE);
        }
    }

    public void requestPermissionForSMS() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECEIVE_SMS)) {
            Toast.makeText(activity, "SMS state permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS}, RECIEVE_TELEPHONE_SMS_CODE);
        }
    }

    public void requestPermissionForCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for using Flash.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    public void requestPermissionForWakeLock() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WAKE_LOCK)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for using Flash.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WAKE_LOCK}, WAKELOCK_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * BIND_ACCESSIBILITY_SERVICE can't be granted by a runtime request: the user turns
     * accessibility on in the system's accessibility settings, which open here.
     */
    public void requestPermissionForAccess() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
            Toast.makeText(activity, "Accessibility permission needed. Please allow in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            // Opens the system accessibility settings list; the result is not reported back to the
            // Activity.
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }

}
