package com.selmeza.ars.ar;

import android.location.Location;

/**
 * Listener for position and orientation changes.
 */
public interface ArNgnListener {


    void onPositionChanged(Location location);


    /**
     * Angles are in degrees when coming from NayNgn.
     */
    void onOrientationChanged(float azimuth, float pitch, float roll);
}
