/*
 * Contract for projecting a point of interest onto a screen: init() takes the device state and
 * screen size, then update() places each POI.
 */
package com.selmeza.ars.ar;

import android.location.Location;

public interface ArCalc<T extends ArPoi> {


	void init(Location currentLocation, float azimuth, float pitch, float roll, int width, int height);


	void update(T poi, long updateTime);
}
