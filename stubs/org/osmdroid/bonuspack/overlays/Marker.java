/*
 * Stand-in for osmbonuspack's Marker (osmbonuspack is not served): an osmdroid overlay that draws
 * its icon at its anchored position, and opens its info window on a tap on the icon.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

	private GeoPoint position;
	private float anchorU = 0.5f, anchorV = 0.5f;
	private Drawable icon;
	private String title, snippet;
	private MarkerInfoWindow infoWindow;

	public Marker(MapView mapView) {
		super(mapView.getContext());
	}

	public void setPosition(GeoPoint position) {
		this.position = position;
	}

	/**
	 * The point of the icon on the position, as fractions of its width and height.
	 */
	public void setAnchor(float anchorU, float anchorV) {
		this.anchorU = anchorU;
		this.anchorV = anchorV;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setInfoWindow(MarkerInfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	/**
	 * Where the icon lies in the map's pixel coordinates.
	 */
	private Rect iconBounds(MapView mapView) {
		Point p = mapView.getProjection().toPixels(position, new Point());
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		int left = p.x - (int) (w * anchorU);
		int top = p.y - (int) (h * anchorV);
		return new Rect(left, top, left + w, top + h);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || icon == null || position == null) {
			return;
		}
		icon.setBounds(iconBounds(mapView));
		icon.draw(canvas);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		if (icon == null || position == null || !iconBounds(mapView).contains((int) e.getX(), (int) e.getY())) {
			return false;
		}
		if (infoWindow != null) {
			// The bubble's bottom centre sits on the top centre of the icon.
			infoWindow.open(this, position, (int) (icon.getIntrinsicWidth() * (0.5f - anchorU)), (int) (-icon.getIntrinsicHeight() * anchorV));
		}
		return true;
	}
}
