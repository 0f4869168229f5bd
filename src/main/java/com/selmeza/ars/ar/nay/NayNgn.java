/*
 * Turns accelerometer and magnetometer readings into azimuth, pitch and roll in degrees, remapped
 * for the current display rotation and passed through sh.smoothWithHistory. It notifies registered
 * listeners of every orientation and location change. The latest location and angles are held here
 * and copied into one reused NayCalc only when initCalc is called.
 */
package com.selmeza.ars.ar.nay;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.selmeza.ars.App;
import com.selmeza.ars.ar.ArNgn;
import com.selmeza.ars.ar.ArNgnListener;

/**
 * Nay implementation of ArNgn.
 */
public class NayNgn<T extends NayPoi> implements ArNgn<T> {

	/**
	 * Scratch matrices reused on every sensor update, so updateSensors is not reentrant.
	 */
	private float[] inR = new float[9];

	private float[] inclinationMatrix = new float[9];

	private float[] outR = new float[9];

	private SmoothHistory sh;

	// location
	private Location currentLocation;

	protected NayCalc<T> calc;

	protected ArNgnListener[] listeners;


	/**
	 * Calculation results.
	 */
	private float azimuth;
	private float pitch;
	private float roll;

	public NayNgn() {
		// Overridable factory called from the constructor, so an override runs before the
		// subclass's own field initializers.
		calc = createCalc();
	}

	@Override
	public T createPoi() {
		// Unchecked cast, so a subclass whose T is narrower than NayPoi must override this.
		return (T) new NayPoi();
	}

	@Override
	public void init() {
		// sh exists only after init(), so init() must precede any updateSensors call.
		sh = new SmoothHistory();
	}

	@Override
	public void close() {
	}

	@Override
	public void registerListeners(ArNgnListener... listeners) {
		// Replaces any previously registered listeners rather than adding to them.
		this.listeners = listeners;
	}

	protected void firePositionChange(Location location) {
		if (listeners != null) {
			for (ArNgnListener arNgnListener : listeners) {
				arNgnListener.onPositionChanged(location);
			}
		}
	}

	protected void fireOrientationChange(float azimuth, float pitch, float roll) {
		if (this.listeners != null) {
			for (ArNgnListener arNgnListener : listeners) {
				arNgnListener.onOrientationChanged(azimuth, pitch, roll);
			}
		}
	}

	/**
	 * Runs whenever sensors are updated.
	 */
	@Override
	public void updateSensors(final float[] grav, final float[] mag) {
		// calculate rotation
		SensorManager.getRotationMatrix(inR, inclinationMatrix, grav, mag);

		final WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Each rotation remaps the device axes so that the computed angles follow the camera as
		// the screen turns; the default branch covers ROTATION_0.
		if (display.getRotation() == Surface.ROTATION_90) {
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, outR);
		} else if (display.getRotation() == Surface.ROTATION_180) {
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, outR);
		} else if (display.getRotation() == Surface.ROTATION_270) {
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, outR);
		} else {
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
		}

		// add new results to arrays
		sh.smoothWithHistory(outR);

		// extract results to azimuth and pitch
		float[] orientation = new float[3];//azimuth, pitch, roll
		// getOrientation fills and returns the array it is given, with angles in radians.
		orientation = SensorManager.getOrientation(outR, orientation);

		azimuth = (float) Math.toDegrees(orientation[0]);
		pitch = (float) Math.toDegrees(orientation[1]);
		roll = (float) Math.toDegrees(orientation[2]);

		// notify physical orientation has changed
		fireOrientationChange(azimuth, pitch, roll);
	}

	@Override
	public void updateLocation(final Location location) {
		this.currentLocation = location;
		firePositionChange(location);
	}

	protected NayCalc<T> createCalc() {
		return new NayCalc<T>();
	}

	@Override
	public NayCalc<T> initCalc(int cw, int ch) {
		// Returns the same calc instance on every call, refreshed with the latest state;
		// currentLocation is null until the first updateLocation.
		calc.init(currentLocation, azimuth, pitch, roll, cw, ch);
		return calc;
	}
}
