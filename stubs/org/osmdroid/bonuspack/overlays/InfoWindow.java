/*
 * Stand-in for osmbonuspack's InfoWindow (osmbonuspack is not served): a view inflated from a
 * layout that is shown on a MapView at a geo position, through osmdroid's MapView.LayoutParams.
 */
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

public abstract class InfoWindow {

	private static final List<InfoWindow> opened = new ArrayList<InfoWindow>();

	protected View mView;
	protected MapView mMapView;

	public InfoWindow(int layoutResId, MapView mapView) {
		mMapView = mapView;
		mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, null);
	}

	/**
	 * Shows the view with its bottom centre offset pixels from the position.
	 */
	public void open(Object item, IGeoPoint position, int offsetX, int offsetY) {
		close();
		onOpen(item);
		mMapView.addView(mView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, position, MapView.LayoutParams.BOTTOM_CENTER, offsetX, offsetY));
		opened.add(this);
	}

	public void close() {
		if (opened.remove(this)) {
			mMapView.removeView(mView);
		}
	}

	public abstract void onOpen(Object item);

	public static void closeAllInfoWindowsOn(MapView mapView) {
		for (InfoWindow window : new ArrayList<InfoWindow>(opened)) {
			if (window.mMapView == mapView) {
				window.close();
			}
		}
	}
}
