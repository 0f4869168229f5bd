package com.selmeza.ars.ar;

import android.location.Location;

/**
 * Represent AR engine.
 */
public interface ArNgn<T extends ArPoi> {


	void init();


	/**
	 * Updates engine with new location calculated by compasses/gps.
	 */
	void updateLocation(Location location);


	/**
	 * Updates engine with new orientation sensors values.
	 */
	void updateSensors(final float[] grav, final float[] mag);


	void registerListeners(ArNgnListener... listeners);


	T createPoi();


	void close();


	/**
	 * Passes the engine's latest location and angles to the calculator with canvas size cw by ch.
	 */
	ArCalc<T> initCalc(int cw, int ch);
}
