package com.selmeza.ars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmeza.ars.ar.ArNgnListener;
import com.selmeza.ars.math.LocationUtil;
import com.teltanor.bgmap.AppLocation;
import com.teltanor.bgmap.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusShadow.class)
public class ArsActivityTest {

	@After
	public void tearDown() {
		App.isTestMode = false;
	}

	/**
	 * A POI about 300 m north of the default location, in the selected location.
	 */
	static Poi selectPoiNorth() {
		Poi poi = new Poi();
		poi.id = "north";
		poi.setTitleEn("North Gate");
		poi.setDescriptionEn("A gate");
		poi.location = LocationUtil.location(AppPrefs.DEFAULT_LOCATION.getLatitude() + 0.0027, AppPrefs.DEFAULT_LOCATION.getLongitude() + 0.0003, 300.0);
		AppLocation location = new AppLocation();
		location.titleEN = "Belgrade";
		location.getPois().add(poi);
		App.data.addLocation(location);
		App.data.selectedLocationTitle = "Belgrade";
		return poi;
	}

	/**
	 * A magnetic sensor and the location permissions, which the AR screen needs to run.
	 */
	static Context giveCompassAndLocation() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		return context;
	}

	@Test
	public void withoutCompassTellsTheUserAndFinishes() {
		ArsActivity activity = Robolectric.buildActivity(ArsActivity.class).create().get();

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.no_magnetic_sensor), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsPoisAndOpensTheTappedOnesDetails() {
		giveCompassAndLocation();
		App.isTestMode = true;
		App.isEmulator = false;
		Poi poi = selectPoiNorth();

		ArsActivity activity = Robolectric.buildActivity(ArsActivity.class).setup().get();

		ViewGroup ars = (ViewGroup) activity.findViewById(R.id.ars);
		assertTrue(ars.getChildAt(0) instanceof CameraPreview);
		ArsView arsView = (ArsView) ars.getChildAt(1);

		// DPAD centre toggles the info window, which shows the fixed position.
		View info = activity.findViewById(R.id.infoWindow);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("44.816, 20.46, 300.0", ((TextView) activity.findViewById(R.id.infoLocation)).getText().toString());

		arsView.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		assertTrue(poi.visible);

		long now = SystemClock.uptimeMillis();
		arsView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, poi.posx_r, poi.posy_r, 0));
		View popup = activity.findViewById(R.id.popupData);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("North Gate", ((TextView) activity.findViewById(R.id.popup_name)).getText().toString());

		popup.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoiViewActivity.class.getName(), details.getComponent().getClassName());
		assertNotNull(details.getParcelableExtra("POI"));
	}

	private static Location fix(String provider, double latitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(20.46);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void satelliteStatusLeavesTheGpsPositionAheadOfNetworkFixes() {
		Context context = giveCompassAndLocation();
		ArsActivity activity = Robolectric.buildActivity(ArsActivity.class).setup().get();
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 44.82));
		shadowOf(Looper.getMainLooper()).idle();
		GpsStatusShadow.listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 44.83));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("44.82, 20.46, 0.0", ((TextView) activity.findViewById(R.id.infoLocation)).getText().toString());
	}

	@Test
	public void landscapeCameraFacingEastGivesAzimuth90() {
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		final float[] orientation = new float[3];
		ArsNgn arNgn = new ArsNgn();
		arNgn.init();
		arNgn.registerListeners(new ArNgnListener() {
			@Override
			public void onPositionChanged(Location location) {
			}

			@Override
			public void onOrientationChanged(float azimuth, float pitch, float roll) {
				orientation[0] = azimuth;
				orientation[1] = pitch;
				orientation[2] = roll;
			}
		});

		// Turned counter-clockwise onto its side: the device's x axis points up, its y axis north.
		arNgn.updateSensors(new float[] {9.81f, 0, 0}, new float[] {-40, 20, 0});

		assertEquals(90, orientation[0], 1);
		assertEquals(0, orientation[1], 1);
		assertEquals(0, orientation[2], 1);
	}
}
