/*
 * Feeds an ArNgn with orientation and location input. init() registers this object for
 * accelerometer and magnetometer events and registers two location listeners, one for GPS and one
 * for the network provider. Each sensor event is copied into grav or mag, and both arrays go to
 * arNgn.updateSensors. Each accepted fix goes through setLocation to arNgn.updateLocation. The
 * gpsEnabled flag is shared between the GPS status callback and both location listeners, so
 * network fixes are dropped once GPS is delivering. close() unregisters everything and nulls both
 * managers, so init() must run again before this object can be reused.
 */
package com.selmeza.ars.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.selmeza.ars.App;

import java.util.List;

/**
 * Class for managing sensors.
 * Reads all sensors and notifies engine.
 */
public class ArPositionSense implements SensorEventListener, GpsStatus.Listener {

    /**
     * Fallback used when no last known fix can be read during init; subclasses may also substitute
     * it for real fixes.
     */
    protected final Location defaultLocation;


    private final Context context;


    /**
     * Latest accelerometer reading; stays all zeros until the first accelerometer event arrives.
     */
    private final float[] grav = new float[3];

    private final float[] mag = new float[3];

    /**
     * Receiver of every location and sensor update from this class.
     */
    private final ArNgn arNgn;
    private Sensor sensorGravity;
    private Sensor sensorMagnetic;

    private SensorManager sensorManager;

    private LocationManager locationManager;

    private Location currentLocation;


    /**
     * Set by a GPS fix or a first-fix event, cleared when GPS stops. While true, network fixes are
     * ignored.
     */
    private boolean gpsEnabled;

    /**
     * Accepts network fixes only while GPS has not reported a fix, so a coarse fix never
     * overwrites a GPS one.
     */
    private final LocationListener networkLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                if (!gpsEnabled) {
                    setLocation(location);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Sets gpsEnabled before forwarding the fix, so later network fixes are ignored until a
     * GPS_EVENT_STOPPED status clears the flag.
     */
    private final LocationListener gpsLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                gpsEnabled = true;
                setLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public ArPositionSense(Context context, Location defaultLocation, ArNgn arNgn) {
        this.context = context;
        this.defaultLocation = defaultLocation;
        this.arNgn = arNgn;
    }


    /**
     * Initializes location and sensors services.
     */
    public void init() {
        // initLocationListeners pushes an initial location to the engine, so the engine has a
        // position before any live fix arrives.
        initSensors();
        initLocationListeners();
    }


    /**
     * Initializes sensors.
     */
    private void initSensors() {
        App.d("init sensors");

        List<Sensor> sensors;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.isEmpty()) {
            App.w("no gravity sensor");
        } else {
            // When several sensors of the type exist, the first one listed is used.
            sensorGravity = sensors.get(0);
        }
        sensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensors.isEmpty()) {
            App.w("no magnetic sensor");
        } else {
            sensorMagnetic = sensors.get(0);
        }

        // Both sensors report at the SENSOR_DELAY_GAME rate, and each event triggers a full engine
        // orientation update.
        sensorManager.registerListener(this, sensorGravity, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorMagnetic, SensorManager.SENSOR_DELAY_GAME);
    }

    private void initLocationListeners() {
        App.d("init location");

        // Used only to pick the provider for the starting location, not to choose which providers
        // to register.
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.addGpsStatusListener(this);
        List<String> providers = locationManager.getAllProviders();
        for (final String provider : providers) {
            // provider setting 1 enables GPS updates
            if (App.pref.getLocationProvider() == 1 && LocationManager.GPS_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, App.pref.getTrackRefreshPeriod(), 2, gpsLocationListener);
            }
            if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, App.pref.getTrackRefreshPeriod(), 0, networkLocationListener);
            }
        }
        // Only enabled providers are considered, so the result may be null when location is turned
        // off.
        String provider = locationManager.getBestProvider(criteria, true);
        App.d("best location provider: " + provider);

        // If the lookup or the Location copy throws, defaultLocation is used instead, so
        // currentLocation ends up non-null either way.
        try {
            currentLocation = new Location(locationManager.getLastKnownLocation(provider));
        } catch (Exception e) {
            currentLocation = defaultLocation;
        }
        // Runs once during init, whichever of the two sources supplied the location.
        fireOnLocationChanged(currentLocation);
        App.d("getPois loc: " + currentLocation);
    }


    public void close() {
        App.d("close sensors and location");
        // Each unregister or remove call sits in its own try block, so one failure does not skip
        // the remaining cleanup.
        if (sensorGravity != null) {
            try {
                sensorManager.unregisterListener(this, sensorGravity);
            } catch (Exception e) {
                sensorGravity = null;
            }
        }
        if (sensorMagnetic != null) {
            try {
                sensorManager.unregisterListener(this, sensorMagnetic);
            } catch (Exception e) {
                sensorMagnetic = null;
            }
        }
        sensorManager = null;

        try {
            locationManager.removeGpsStatusListener(this);
        } catch (Exception ex) {
            // ignore
        }
        try {
            locationManager.removeUpdates(networkLocationListener);
        } catch (Exception e) {
            // ignore
        }
        try {
            locationManager.removeUpdates(gpsLocationListener);
        } catch (Exception e) {
            // ignore
        }

        locationManager = null;
    }


    @Override
    public void onSensorChanged(final SensorEvent evt) {
        // Values are copied into the held array, and both arrays are sent, so the engine pairs the
        // new reading with the last-seen value of the other sensor.
        if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            synchronized (grav) {
                grav[0] = evt.values[0];
                grav[1] = evt.values[1];
                grav[2] = evt.values[2];
                fireOnSensorsChanged(grav, mag);
            }
        } else if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            synchronized (mag) {
                mag[0] = evt.values[0];
                mag[1] = evt.values[1];
                mag[2] = evt.values[2];
                fireOnSensorsChanged(grav, mag);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onGpsStatusChanged(int event) {
        // All other GPS status events leave gpsEnabled unchanged.
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                gpsEnabled = true;
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                gpsEnabled = false;
                break;
        }
    }

    /**
     * Overridable hook that every accepted fix passes through before it reaches the engine.
     */
    protected void setLocation(Location location) {
        App.d("current loc: " + location);
        currentLocation = location;
        fireOnLocationChanged(currentLocation);
    }

    private void fireOnLocationChanged(Location currentLocation) {
        arNgn.updateLocation(currentLocation);
    }

    /**
     * Passes the live arrays held by this object, not copies.
     */
    public void fireOnSensorsChanged(final float[] grav, final float[] mag) {
        arNgn.updateSensors(grav, mag);
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }
}
