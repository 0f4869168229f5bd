package com.selmeza.ars;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Robolectric refuses GpsStatus listeners above API 30 whatever the target; Android keeps them for
 * apps that target 28, as this one does. The last listener is kept, so a test can send it the
 * status events.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {

	static GpsStatus.Listener listener;

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		GpsStatusShadow.listener = listener;
		return true;
	}
}
