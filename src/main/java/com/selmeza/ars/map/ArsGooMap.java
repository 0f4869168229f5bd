/*
 * Shows the user's position and the selected location's POIs on an osmdroid map, and reacts to AR
 * engine callbacks. Each position update stores the fix in the MyLocOverlay and then rebuilds the
 * whole overlay list, so POIs are filtered again by distance from the new fix. Orientation updates
 * only pass the roll on to that overlay. The overlay is the state both paths share, so distance
 * filtering has no effect until it holds a location.
 */
package com.selmeza.ars.map;

import android.location.Location;

import com.selmeza.ars.App;
import com.selmeza.ars.Poi;
import com.selmeza.ars.PoiDistanceComparator;
import com.selmeza.ars.ar.ArNgnListener;
import com.selmeza.ars.math.GeoUtil;

import java.util.Collections;
import java.util.List;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * Map showing my location and the selected location's POIs.
 */
public class ArsGooMap extends GooMap implements ArNgnListener {

	private final MyLocOverlay myloc;
	private boolean locationUpdated;
	private boolean follow;

	public ArsGooMap(MapView map, Location currLoc) {
		// Starts closer, at zoom 14, when some location's data is already downloaded, and at zoom
		// 10 otherwise.
		super(map, App.data.isAnyLocationDownloaded() ? 14 : 10);
		this.myloc = new MyLocOverlay(map);
		if (currLoc != null) {
			this.myloc.setMyLocation(currLoc);
		}
		registerOverlays(App.data.getSelectedLocationPois());
	}

	/**
	 * Centers to my location.
	 */
	public void centerToMyLocation() {
		centerTo(this.myloc.getMyPoint());
	}

	private void panToMyLocation() {
		panTo(this.myloc.getMyPoint());
	}

	/**
	 * Rebuilds the markers from the given list, and requests a redraw only while the view is
	 * shown.
	 */
	public void setPoiData(List<Poi> pois) {
		registerOverlays(pois);
		if (mapView.isShown()) {
			mapView.postInvalidate();
		}
	}

	public void registerOverlays(List<Poi> list) {
		List<Overlay> overlays = mapView.getOverlays();
		// Clearing removes every overlay, including any added through the base class, so the
		// location overlay is added back first and stays beneath the markers.
		overlays.clear();
		overlays.add(this.myloc);
		if (list != null) {
			// Sorts the caller's list in place, so with a maxVisible limit only the first POIs in
			// this order get markers.
			Collections.sort(list, new PoiDistanceComparator());
			int counter = 0;

			for (Poi poi : list) {

				if (poi.geoPoint == null) {
					poi.geoPoint = GeoUtil.point(poi.location);
				}

				float distanceFromUs = 0;
				// Without a location fix the distance stays 0, so no POI is dropped for being out
				// of range.
				if (myloc.getMyLocation() != null) {
					distanceFromUs = poi.location.distanceTo(myloc.getMyLocation());
				}
				final float dist = App.pref.getMaxDistance();
				if (distanceFromUs > dist) {
					continue;
				}

				//create it
				if (counter < App.pref.getMaxVisible()) {
					final Marker marker = new Marker(mapView);
					final GeoPoint point = new GeoPoint(poi.location);
					marker.setPosition(point);
					// Anchors at the icon's horizontal middle and bottom edge, so the icon's tip
					// sits on the point.
					marker.setAnchor(0.5f, 1.0f);
					marker.setIcon(mapView.getContext().getResources().getDrawable(poi.getMarkerIconRes()));
					marker.setTitle(poi.getTitle());

					// Uses the first paragraph as the bubble text when there is one, and the full
					// description otherwise.
					String description = poi.getFirstParagraph() != null ?
							poi.getFirstParagraph() : poi.getDescription();

					marker.setSnippet(description);
					marker.setInfoWindow(new CustomInfoWindow(mapView));

					overlays.add(marker);
				}
				counter++;

			}
		}
		mapView.invalidate();
	}

	/**
	 * Updates the view angle from the device roll.
	 */
	@Override
	public void onOrientationChanged(float azimuth, float pitch, float roll) {
		myloc.setViewAngle(roll);
		mapView.postInvalidate();
	}

	/**
	 * we got new location!
	 */
	@Override
	public void onPositionChanged(Location loc) {
		myloc.setMyLocation(loc);
		registerOverlays(App.data.getSelectedLocationPois());
		// Recenters on the first fix after construction, and on every fix while follow is on;
		// otherwise the user's own panning is kept.
		if (follow || !locationUpdated) {
			centerToMyLocation();
			locationUpdated = true;
		}
	}

	public void setDrawViewDirection(boolean dirview) {
		myloc.setDrawViewDirection(dirview);
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean isRotateMap() {
		return myloc.isRotateMap();
	}

	public void setRotateMap(boolean b) {
		myloc.setRotateMap(b);
	}

}
