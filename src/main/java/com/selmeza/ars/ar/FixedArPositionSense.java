/*
 * Variant of ArPositionSense that pins the position to defaultLocation by replacing every incoming
 * fix, and ignores sensor events, so orientation input never comes from this listener.
 */
package com.selmeza.ars.ar;

import android.content.Context;
import android.hardware.SensorEvent;
import android.location.Location;

public class FixedArPositionSense extends ArPositionSense {

    public FixedArPositionSense(Context context, Location defaultLocation, ArNgn arNgn) {
        super(context, defaultLocation, arNgn);
    }

    @Override
    protected void setLocation(Location location) {
        super.setLocation(defaultLocation);
    }

    @Override
    public void onSensorChanged(SensorEvent evt) {
    }
}
