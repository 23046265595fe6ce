/*
 * Drives MainActivity under Robolectric through its start, a switch tap and the app-chooser
 * button, with and without the camera permission. With the grant and a shadow back camera at id 1,
 * starting the activity must save that id with its flash and start MainActivityService. Without
 * the grant, it must ask for CAMERA and save no camera keys. The last test checks that
 * accessibility is requested by opening the system accessibility settings.
 */
package com.garbevo.dynamiccallflashlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Takes the next entry from the started-services record, so each call checks one later start.
     */
    private void assertServiceStarted() {
        assertEquals(MainActivityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startFindsTheFlashSavesSettingsAndOpensTheAppChooser() {
        // Granted before the activity is built, so onCreate checks the cameras instead of asking
        // for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera gets id 1, which is why backcamvar must read 1 rather than 0.
        ShadowCamera.addCameraInfo(1, back);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(prefs.getBoolean("isbackcam", false));
        assertEquals(1, prefs.getInt("backcamvar", -1));
        assertServiceStarted();

        // The click turns the switch on, which saves phoneCall and, with no grant held, asks for
        // READ_PHONE_STATE.
        activity.findViewById(R.id.phoneCall).performClick();
        assertTrue(prefs.getBoolean("phoneCall", false));
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertServiceStarted();

        activity.findViewById(R.id.browseApps).performClick();
        assertEquals(BrowseInstalledApps.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithoutCameraPermissionAsksForItAndSavesNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // contains rather than getBoolean, so even a stored false would fail the test.
        assertFalse(prefs.contains("isbackcam"));
    }

    @Test
    public void accessibilityIsAskedForInTheSystemSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new MarshMallowPermission(activity).requestPermissionForAccess();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
