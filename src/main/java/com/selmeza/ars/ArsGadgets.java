package com.selmeza.ars;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.selmeza.ars.ar.ArNgnListener;
import com.selmeza.ars.gadgets.InfoWindow;
import com.selmeza.ars.gadgets.PopupData;
import com.selmeza.ars.math.LocationUtil;
import com.teltanor.bgmap.R;

/**
 * Forwards engine callbacks to on-screen widgets: location source icon, info window and POI popup.
 */
public class ArsGadgets implements ArNgnListener {
	public final InfoWindow infoWindow;
	public final PopupData popup;
	private final ImageView updateImage;
	private final ImageView locationIcon;

	public ArsGadgets(Activity activity) {
		this.popup = new PopupData(activity);
		this.infoWindow = new InfoWindow(activity);

		this.updateImage = (ImageView) activity.findViewById(R.id.updateIcon);
		this.locationIcon = (ImageView) activity.findViewById(R.id.locationIcon);
	}

	@Override
	public void onPositionChanged(Location location) {
		// set up location provider icon
		final String provider = LocationUtil.getLocationProvider(location);
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			locationIcon.setImageResource(R.drawable.loc_gps);
		} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
			locationIcon.setImageResource(R.drawable.loc_net);
		} else {
			locationIcon.setImageResource(R.drawable.loc_app);
		}

		infoWindow.onPositionChanged(location);
	}

	@Override
	public void onOrientationChanged(float azimuth, float pitch, float roll) {
		infoWindow.onOrientationChanged(azimuth, pitch, roll);
	}

	public void showPoiData(Poi poi) {
		popup.show(poi);
	}

	/**
	 * Checks if a certain POI is selected (i.e. displayed).
	 *
	 * @param poi poi to check
	 * @return {@code true} if a certain POI is selected
	 */
	public boolean isSelectedPoi(Poi poi) {
		// poi.id must be non-null; when nothing is selected this returns false.
		return poi.id.equals(popup.getSelectedId());
	}

	/**
	 * Checks if any POI currently selected.
	 *
	 * @return {@code true} if a POI is selected
	 */
	public boolean hasSelectedPoi() {
		return popup.getSelectedId() != null;
	}

	public void showUpdateIcon() {
		updateImage.setVisibility(View.VISIBLE);
	}

	public void hideUpdateIcon() {
		updateImage.setVisibility(View.GONE);
	}
}
