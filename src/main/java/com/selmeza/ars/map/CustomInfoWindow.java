/*
 * Bubble for a POI marker that opens the POI's detail screen when its more-info button is clicked
 * or the bubble is touched. Marker and POI are matched by title: openDetails scans the selected
 * location's POIs and opens the first one whose title equals the marker's.
 */
package com.selmeza.ars.map;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selmeza.ars.App;
import com.selmeza.ars.Poi;
import com.selmeza.ars.PoiViewActivity;
import com.teltanor.bgmap.R;

import java.util.List;

import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

public class CustomInfoWindow extends MarkerInfoWindow
	implements View.OnClickListener {

	public CustomInfoWindow(MapView mapView) {
		super(R.layout.bonuspack_bubble, mapView);
		ImageView btn = (ImageView) mView.findViewById(R.id.bubble_moreinfo);
		btn.setOnClickListener(this);
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true consumes every touch on the bubble, and only the finger lifting
				// opens the details.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					openDetails();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		openDetails();
	}

	private void openDetails() {
		List<Poi> pois = App.data.getSelectedLocationPois();
		for (Poi poi : pois) {
			// A marker or POI with no title never matches, and when nothing matches no screen
			// opens.
			if (mMarkerRef.getTitle() != null && poi.getTitle() != null) {
				if (mMarkerRef.getTitle().equals(poi.getTitle())) {
					//found
					final Intent intent = new Intent(mView.getContext(), PoiViewActivity.class)
							.putExtra(PoiViewActivity.PARAM_POI, poi);
					mView.getContext().startActivity(intent);
					break;
				}
			}
		}
	}

	@Override
	public void onOpen(Object o) {
		// Closes any open bubble on this map first, so at most one stays open.
		InfoWindow.closeAllInfoWindowsOn(mMapView);
		super.onOpen(o);
	}
}
