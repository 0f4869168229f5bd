package com.selmeza.ars.map;

import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * Wrapper around the map view and its controller.
 */
public class GooMap {

	protected final IMapController mapCtrl;
	protected final MapView mapView;

	/**
	 * Zoom is set once here. Tile download over the data connection is enabled.
	 */
	public GooMap(MapView map, int defaultZoom) {
		this.mapView = map;
		this.mapCtrl = map.getController();

		map.setClickable(false);
		map.setEnabled(true);
		map.setBuiltInZoomControls(true);
		map.setMultiTouchControls(true);
		map.setUseDataConnection(true);

		mapCtrl.setZoom(defaultZoom);
	}

	/**
	 * Returns current zoom level.
	 */
	public float getZoom() {
		return mapView.getZoomLevel();
	}

	/*
	 * map api
	 */


	/**
	 * Zoom in.
	 */
	public void zoomIn() {
		mapCtrl.zoomIn();
	}

	/**
	 * Zoom out
	 */
	public void zoomOut() {
		mapCtrl.zoomOut();
	}

	/**
	 * Returns the current map center.
	 */
	public IGeoPoint getMapCenter() {
		return mapView.getMapCenter();
	}

	public void setVisibility(int state) {
		mapView.setVisibility(state);
	}

	/**
	 * Centers map on given point.
	 *
	 * @param point
	 */
	public void centerTo(IGeoPoint point) {
		// A null point is ignored, so centering before the first fix does nothing.
		if (point == null) {
			return;
		}

		// Sets the center right away, and the animateTo call that follows targets the same point.
		mapCtrl.setCenter(point);

		mapCtrl.animateTo(point);
		redraw();
	}

	/**
	 * Pans map to given point.
	 *
	 * @param point
	 */
	public void panTo(IGeoPoint point) {

		// Unlike centerTo, there is no null check here.
		mapCtrl.animateTo(point);
		redraw();
	}

	/**
	 * Explicitly calls map redraw.
	 */
	public void redraw() {
		mapView.invalidate();
	}

	/*
	 * map overlays
	 */

	/**
	 * Adds an map overlay.
	 */
	public void addOverlay(Overlay overlay) {
		List<Overlay> overlays = mapView.getOverlays();
		overlays.add(overlay);
	}

	/**
	 * Removes all overlays from the map.
	 */
	public void removeAllOverlays() {
		List<Overlay> overlays = mapView.getOverlays();
		overlays.clear();
	}

	/**
	 * Removes last overlay.
	 */
	public void removeLastOverlay() {
		// Throws IndexOutOfBoundsException when the list is empty.
		List<Overlay> overlays = mapView.getOverlays();
		overlays.remove(overlays.size() - 1);
	}
}
