/*
 * Controls the flash of a front camera as a torch, matching the back-camera helper. getFrontCamera
 * opens the device and loads params. The on and off methods need both fields and use isFlashOn to
 * skip repeated calls. releaseFrontCamera frees the device.
 */
package com.garbevo.dynamiccallflashlight;

import android.hardware.Camera;
import android.util.Log;

public class FrontCameraServices {
	Camera.Parameters params;
	public boolean isFlashOn;
	public Camera frontCamera;

	public void turnOnFlash() {

		if (!isFlashOn) {

			if (frontCamera == null || params == null) {
				return;
			}

			// Parameters are reread before enabling torch mode, while turnOffFlash reuses the
			// stored object.
			params = frontCamera
					.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			frontCamera.setParameters(params);
			frontCamera.startPreview();
			isFlashOn = true;

		}
	}

	public void getFrontCamera(int cameraIdFront) {

		if (frontCamera == null) {
			try {
				frontCamera = Camera.open(cameraIdFront);

				params = frontCamera
						.getParameters();
			} catch (RuntimeException e) {
				// A failed open leaves params null, so later flash calls return early.
				Log.e("Camera Failed to Open: ", e.getMessage());
			}
		}
	}

	public void turnOffFlash() {

		if (isFlashOn) {

			if (frontCamera == null || params == null) {
				return;
			}

			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			frontCamera.setParameters(params);
			frontCamera.stopPreview();
			isFlashOn = false;

		}
	}

	public int getFrontCameraId() {
		// Returns the index of the first front-facing camera, or -1 when none faces front.
		Camera.CameraInfo ci = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, ci);
			if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				return i;
		}
		return -1;
	}

	public boolean hasFrontCameraFlash() {

		// Needs a camera opened by getFrontCamera; a null flash mode is read as no flash on that
		// camera.
		Camera.Parameters p = frontCamera
				.getParameters();
		if (p.getFlashMode() == null) {
			return false;
		}

		return true;
	}

	public void releaseFrontCamera() {
		try {
			frontCamera.release();
		} catch (RuntimeException e) {
			Log.e("Front Camera failed:", e.getMessage());
		}
	}

}
