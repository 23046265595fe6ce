/*
 * Controls the flash of one camera, opened through the deprecated android.hardware.Camera API, as
 * a steady torch. getBackCamera must run first, because it opens the camera and loads params.
 * turnOnFlash and turnOffFlash return without effect while either field is null. isFlashOn lets
 * repeated on or off calls do nothing, and releaseBackCamera frees the device once the caller is
 * done.
 */
package com.garbevo.dynamiccallflashlight;

import android.hardware.Camera;
import android.util.Log;

@SuppressWarnings("deprecation")
public class BackCameraServices {


	Camera.Parameters params;
	public boolean isFlashOn;
	public Camera backCamera;

	public void turnOnFlash() {

		if (!isFlashOn) {

			if (backCamera == null || params == null) {
				return;
			}

			// Parameters are read fresh from the camera before switching to torch mode, whereas
			// turnOffFlash reuses the stored object.
			params = backCamera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			backCamera.setParameters(params);
			backCamera.startPreview();
			isFlashOn = true;

		}

	}

	public void getBackCamera(int cameraIdBack) {

		if (backCamera == null) {
			try {
				backCamera = Camera.open(cameraIdBack);

				params = backCamera
						.getParameters();
			} catch (RuntimeException e) {
				// A failed open leaves params null, so later flash calls return early instead of
				// touching the camera.
				Log.e("Camera Failed to Open: ", e.getMessage());
			}
		}

	}

	public void turnOffFlash() {

		if (isFlashOn) {

			if (backCamera == null || params == null) {
				return;
			}

			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			backCamera.setParameters(params);
			backCamera.stopPreview();
			isFlashOn = false;

		}
	}

	// Get back camera id
	public int getBackCameraId() {
		// Returns the index of the first back-facing camera, or -1 when no camera faces back.
		Camera.CameraInfo ci = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, ci);
			if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				return i;
		}
		return -1;
	}

	// check if back camera has flash
	public boolean hasBackCameraFlash() {

		// Needs a camera already opened by getBackCamera; a null flash mode is read as the device
		// having no flash.
		Camera.Parameters p = backCamera
				.getParameters();
		if (p.getFlashMode() == null) {
			return false;
		}

		return true;
	}

	public void releaseBackCamera() {
		try {
			backCamera.release();
		} catch (RuntimeException e) {
			Log.e("Back Camera failed:", e.getMessage());
		}
	}

}
