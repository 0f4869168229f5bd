/*
 * Projects NayPoi objects onto a canvas. init() stores the device azimuth, pitch and roll, the
 * screen size and the current location. It also decides whether the user has moved far enough that
 * POI distances must be recomputed. For each POI, update() derives the azimuth relative to the
 * camera and an elevation, and maps both through sine ratios to screen offsets from the center. It
 * then rotates that offset by the roll and sets visible from the rotated point. Results are
 * written into the POI's public fields.
 */
package com.selmeza.ars.ar.nay;

import android.location.Location;

import com.selmeza.ars.ar.ArCalc;
import com.selmeza.ars.math.LocationUtil;

/**
 * Calculates POI positions on the screen.
 *
 */
public class NayCalc<T extends NayPoi> implements ArCalc<T> {

    /**
     * Maximum angle to see other GEOs.
     */
    public final static float MAX_AZIMUTH_VISIBLE = 30;


    /**
     * Maximum angle to see other GEOs.
     */
    public final static float MAX_AZIMUTH_VISIBLE_SAFE = 35;

    /**
     * Precomputed divisors: a POI exactly 30 degrees off-axis lands on the screen edge.
     */
    private final static double SIN_MAX_AZIMUTH_VISIBLE = Math.sin(Math.toRadians(MAX_AZIMUTH_VISIBLE));


    /**
     * Maximum elevation to see other GEOs.
     */
    public final static float MAX_ELEVATION_VISIBLE = 20;

    private final static double SIN_MAX_ELEVATION_VISIBLE = Math.sin(Math.toRadians(MAX_ELEVATION_VISIBLE));


    /**
     * Distance to POI to be considered near enough for roll calculation.
     */
    public final static float ROLL_THRESHOLD_DIST = 5000;

    /**
     * Movement in meters above which cached POI distances are recomputed.
     */
    public final static float DELTA_DISTANCE = 10f;


    public float azimuth;

    public float pitch;

    public float roll;

    // current location object
    public Location currentLocation;

    // last location object
    protected Location lastDistanceLocation;


    protected boolean isFarLocation;


    public int width;
    public int widthHalf;

    public int height;
    public int heightHalf;

    @Override
    public void init(Location currentLocation, float azimuth, float pitch, float roll, int width, int height) {

        // Compared against the last location at which distances were refreshed, not the previous
        // call, so slow drift still triggers a refresh after 10 m in total.
        if (lastDistanceLocation != null) {
            isFarLocation = lastDistanceLocation.distanceTo(currentLocation) > DELTA_DISTANCE;
        } else {
            isFarLocation = true;
        }

        if (isFarLocation) {
            lastDistanceLocation = currentLocation;
        }

        this.currentLocation = currentLocation;

        this.azimuth = azimuth;

        this.pitch = pitch;

        // Stored shifted by 90, so a raw roll of -90 becomes 0 and the rotation step leaves the
        // positions unchanged.
        this.roll = 90 + roll;

        this.width = width;
        // Integer halves: a width of 1081 gives 540.
        this.widthHalf = this.width / 2;

        this.height = height;
        this.heightHalf = this.height / 2;

    }

    @Override
    public void update(final NayPoi poi, final long updateTime) {
        // Without a location nothing can be projected, so the POI is simply hidden.
        if (this.currentLocation == null) {
            poi.visible = false;
        } else {
            calculate(poi, currentLocation, poi.location);
        }
    }

    /**
     * Performs calculations for specified POI.
     */
    private void calculate(final NayPoi poi, final Location currentLoc, final Location res) {
        float loc_distance;
        float res_azimuth;
        float res_roll;
        float azimuth_user;
        float elevation;
        float azimuth_camera;

        // The cached distance is reused unless it is unset (0) or the user moved more than
        // DELTA_DISTANCE.
        loc_distance = poi.distance;
        if (loc_distance == 0 || isFarLocation) {
            loc_distance = currentLoc.distanceTo(res);
        }

        res_azimuth = LocationUtil.calculateResourceAzimuth(currentLoc, res);
        azimuth_user = LocationUtil.calculateAzimuthFromUser(azimuth, res_azimuth);
        azimuth_camera = LocationUtil.calculateAngleToCam(currentLoc, res, azimuth, azimuth_user, LocationUtil.DEV_DISTANCE);

        poi.distance = loc_distance;
        poi.resourceAzimuth = res_azimuth;
        poi.azimuth = azimuth_camera;

        // Uses the wider 35 degree bound, so POIs slightly past the 30 degree edge are still
        // projected and left to the canvas bounds check.
        if (azimuth_camera > MAX_AZIMUTH_VISIBLE_SAFE || azimuth_camera < -MAX_AZIMUTH_VISIBLE_SAFE) {
            poi.visible = false;
            return;
        }

        // Beyond 5000 m, res_roll is 90, so elevation reduces to -pitch.
        if (loc_distance < ROLL_THRESHOLD_DIST) {
            res_roll = LocationUtil.calculateRoll(currentLoc, res, loc_distance);
        } else {
            res_roll = 90;
        }

        elevation = 90 - pitch - res_roll;

        final float cx = widthHalf;
        final float cy = heightHalf;

        // Example: azimuth_camera 30 gives sin30/sin30 = 1, so posx = cx + cx = width; at 35 the
        // ratio is about 1.15, just off-screen before rotation.
        final float pos_x = (float) (Math.sin(Math.toRadians(azimuth_camera)) / SIN_MAX_AZIMUTH_VISIBLE) * cx;
        final float pos_y = (float) (Math.sin(Math.toRadians(elevation)) / SIN_MAX_ELEVATION_VISIBLE) * cy;

        poi.elevation = elevation;
        poi.posx = (cx + pos_x);
        poi.posy = (cy + pos_y);

        // Rotates the offset (pos_x, pos_y) about the screen center by minus the stored roll,
        // giving the posx_r and posy_r used for visibility.
        final double roll_radians = Math.toRadians(-roll);
        final double roll_sin = Math.sin(roll_radians);
        final double roll_cos = Math.cos(roll_radians);

        poi.posx_r = (float) (cx + (pos_x * roll_cos - pos_y * roll_sin));
        poi.posy_r = (float) (cy + (pos_x * roll_sin + pos_y * roll_cos));

        poiVisibilityOnCanvas(poi);
    }

    /**
     * Edges are inclusive: a point exactly at 0 or at width or height still counts as visible.
     */
    protected void poiVisibilityOnCanvas(NayPoi poi) {
        if (poi.posx_r < 0) {
            poi.visible = false;
        } else if (poi.posx_r > width) {
            poi.visible = false;
        } else if (poi.posy_r < 0) {
            poi.visible = false;
        } else if (poi.posy_r > height) {
            poi.visible = false;
        } else {
            poi.visible = true;
        }
    }
}
