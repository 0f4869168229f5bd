package com.selmeza.ars.ar.nay;

import com.selmeza.ars.ar.ArPoi;

public class NayPoi extends ArPoi {

    /**
     * Azimuth angle between the direction of view and pointed direction [degree].
     */
    public float azimuth;

    /**
     * Geografical azimuth of POI relative to north [degree].
     */
    public float resourceAzimuth;

    /**
     * Elevation angle [degree].
     */
    public float elevation;

    /**
     * Pixel position before roll rotation. posx_r/posy_r are after rotation about the canvas
     * centre and decide visibility.
     */
    public float posx;

    public float posy;

    public float posx_r;

    public float posy_r;
}
