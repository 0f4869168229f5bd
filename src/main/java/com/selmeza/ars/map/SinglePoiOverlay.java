/*
 * Draws one POI as a bitmap marker whose bottom-center sits on the POI's geoPoint, which must
 * already be set before drawing.
 */
package com.selmeza.ars.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.selmeza.ars.Poi;
import com.teltanor.bgmap.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class SinglePoiOverlay extends Overlay {

	private final Poi poi;
	private final Bitmap marker;
	private final int markerW2;
	private final int markerH;

	public SinglePoiOverlay(Context context, Poi poi) {
		super(context);
		this.poi = poi;
		// Decodes the bitmap once per overlay and keeps half its width and its full height for
		// placement.
		marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.poi);
		markerW2 = marker.getWidth() / 2;
		markerH = marker.getHeight();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			final Projection pj = mapView.getProjection();
			final Point scrPoint = new Point();
			pj.toPixels(poi.geoPoint, scrPoint);

			//draw marker
			canvas.drawBitmap(marker, scrPoint.x - markerW2, scrPoint.y - markerH, null);
		}
	}
}
