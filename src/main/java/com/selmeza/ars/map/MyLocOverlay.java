/*
 * Draws the user's position on the map: an optional translucent circle for the configured maximum
 * distance, an optional accuracy circle, an optional view-direction wedge and the person marker.
 * setMyLocation must be called before anything is drawn, because draw returns early while no point
 * is set. setViewAngle and setRotateMap decide whether the map itself turns with the device or
 * only the wedge does.
 */
package com.selmeza.ars.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.selmeza.ars.App;
import com.selmeza.ars.math.GeoUtil;
import com.teltanor.bgmap.R;
import com.teltanor.bgmap.Utility;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class MyLocOverlay extends Overlay {

	private final Drawable marker;
	private final Drawable angle;

	protected final int angleW;

	private final Paint accPaint;
	private final Paint accPaintBorder;
	private final Paint visPaint;

	private boolean drawViewDirection;

	/**
	 * Heading in degrees as stored by setViewAngle: the roll shifted by 90 degrees.
	 */
	private float viewAngle;
	private Location myLocation;
	private IGeoPoint myPoint;
	private MapView mMapView;
	private boolean rotateMap;

	public MyLocOverlay(MapView mv) {

		super(mv.getContext());
		mMapView = mv;
		final Resources res = mv.getContext().getResources();
		marker = res.getDrawable(R.drawable.man);
		angle = res.getDrawable(R.drawable.map_angel);

		final int markerW = marker.getIntrinsicWidth();
		angleW = angle.getIntrinsicWidth();

		final int markerH = marker.getIntrinsicHeight();
		final int angleH = angle.getIntrinsicHeight();

		Rect b = new Rect(0, 0, markerW, markerH);
		// Centers the marker bounds on the origin, so drawing at a screen point centers the icon
		// there; a 40x60 icon gets bounds (-20,-30,20,30).
		b.offset(-(int) (markerW * 0.5f), -(int) (markerH * 0.5f));
		marker.setBounds(b);

		b = new Rect(0, 0, angleW, angleH);
		// Centers the wedge on the origin, then lifts it by half the marker height so it sits
		// above the marker; a 30x20 wedge with a 60-high marker gets (-15,-40,15,-20).
		b.offset(-(int) (angleW * 0.5f), -(int) (angleH * 0.5f) - markerH / 2);
		angle.setBounds(b);


		accPaint = new Paint();
		accPaint.setColor(0x336699FF);
		accPaint.setAntiAlias(true);

		accPaintBorder = new Paint();
		accPaintBorder.setColor(0x996699FF);
		accPaintBorder.setAntiAlias(true);
		accPaintBorder.setStrokeWidth(2);
		accPaintBorder.setStyle(Paint.Style.STROKE);


		visPaint = new Paint();
		visPaint.setColor(0x44AAAAFF);
		visPaint.setAntiAlias(true);
		visPaint.setStrokeWidth(2);
		visPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/**
	 * Sets my location instance.
	 */
	public void setMyLocation(Location loc) {
		this.myLocation = loc;
		myPoint = GeoUtil.point(loc);
	}

	/**
	 * Sets view angle, in degrees.
	 */
	public void setViewAngle(float angle) {
		// Without the magnetic sensor the previous angle is kept and the map is not rotated.
		if (!Utility.hasMagneticSensor(false)) {
			return;
		}
		// Shifts the roll by 90 degrees and wraps a negative result once; a roll of -120 gives
		// -30, which is stored as 330.
		angle += 90f;
		if (angle < 0) {
			angle += 360f;
		}
		this.viewAngle = angle;
		// The map turns only when both the direction wedge and map rotation are enabled.
		if (this.drawViewDirection && rotateMap) {
			mMapView.setMapOrientation(angle);
		}
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public IGeoPoint getMyPoint() {
		return myPoint;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			if (myPoint == null) {
				return;
			}
			final Projection pj = mapView.getProjection();
			final Point scrPoint = new Point();
			pj.toPixels(myPoint, scrPoint);

			//draw itself
			drawVisibleCircle(pj, canvas, scrPoint.x, scrPoint.y);
			drawAccuracyCircle(pj, canvas, myLocation, scrPoint.x, scrPoint.y);

			float rotationOnScreen;
			// With map rotation on, the wedge and marker follow the map's orientation; otherwise
			// the wedge uses the stored view angle and the marker stays upright.
			if (rotateMap) {
				rotationOnScreen = mMapView.getMapOrientation();
			} else {
				rotationOnScreen = viewAngle;
			}

			//draw azimuth arc
			drawAzimuthArc(canvas, rotationOnScreen, scrPoint.x, scrPoint.y);

			//draw marker
			drawAt(canvas, marker, scrPoint.x, scrPoint.y, false, rotateMap ? rotationOnScreen : 0);
		}
	}

	private void drawAzimuthArc(Canvas canvas, float myAzimuth, int x, int y) {
		if (drawViewDirection) {
			drawAt(canvas, angle, x, y, false, myAzimuth);
		}
	}

	private void drawAccuracyCircle(Projection pj, Canvas canvas, Location loc, float x, float y) {
		if (App.pref.getShowAccuracy() && loc.hasAccuracy()) {
			float acc = loc.getAccuracy();
			// Converts the accuracy radius from meters to pixels at the current zoom using the
			// equator scale; the fill and the border are drawn with the same radius.
			acc = pj.metersToEquatorPixels(acc);
			canvas.drawCircle(x, y, acc, accPaint);
			canvas.drawCircle(x, y, acc, accPaintBorder);
		}
	}

	private void drawVisibleCircle(Projection pj, Canvas canvas, float x, float y) {
		if (App.pref.getShowDistance()) {
			float radius = App.pref.getMaxDistance(); //this is in meters
			// Shows the maximum distance as a circle, the same range registerOverlays uses to drop
			// POIs.
			radius = pj.metersToEquatorPixels(radius);
			canvas.drawCircle(x, y, radius, visPaint);
		}
	}

	public void setDrawViewDirection(boolean dirview) {
		this.drawViewDirection = dirview;
	}

	public boolean isRotateMap() {
		return rotateMap;
	}

	public void setRotateMap(boolean b) {
		this.rotateMap = b;
	}
}
