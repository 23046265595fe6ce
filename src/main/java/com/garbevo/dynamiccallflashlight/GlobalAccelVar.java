package com.garbevo.dynamiccallflashlight;

import android.app.Application;

/**
 * Application subclass that holds the latest Z axis value and flash codes shared across
 * components.
 */
public class GlobalAccelVar extends Application {
	private float accelZaxis;
	private int backFlashCode;
	private int frontFlashCode;

	// Return the accelerometer value
	public float getAccelZaxis() {
		// Returns the last Z axis value set; it is 0 until something sets it.
		return accelZaxis;
	}

	// Get back camera code
	public int getbackFlashCode() {
		return backFlashCode;
	}

	// Get front camera code
	public int getfrontFlashCode() {
		return frontFlashCode;
	}

	// Set the code of back camera flash
	public void setbackFlashCode(int backFlashCode) {
		this.backFlashCode = backFlashCode;
	}

	// Set the code of front camera
	public void setfrontFlashCode(int frontFlashCode) {
		this.frontFlashCode = frontFlashCode;
	}

	// Set accelerometer value
	public void setAccelZaxis(float accelZaxis) {
		this.accelZaxis = accelZaxis;
	}
}
