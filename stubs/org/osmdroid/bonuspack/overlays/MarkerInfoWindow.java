/*
 * Stand-in for osmbonuspack's MarkerInfoWindow (osmbonuspack is not served): the bubble of a
 * Marker, filled with its title and snippet in the layout's views bubble_title and
 * bubble_description.
 */
package org.osmdroid.bonuspack.overlays;

import android.text.Html;
import android.widget.TextView;

import org.osmdroid.views.MapView;

public class MarkerInfoWindow extends InfoWindow {

	protected Marker mMarkerRef;

	public MarkerInfoWindow(int layoutResId, MapView mapView) {
		super(layoutResId, mapView);
	}

	@Override
	public void onOpen(Object item) {
		mMarkerRef = (Marker) item;
		setText("bubble_title", mMarkerRef.getTitle());
		setText("bubble_description", mMarkerRef.getSnippet());
	}

	private void setText(String idName, String text) {
		int id = mView.getResources().getIdentifier(idName, "id", mView.getContext().getPackageName());
		TextView view = (TextView) mView.findViewById(id);
		if (view != null) {
			view.setText(text == null ? "" : Html.fromHtml(text));
		}
	}
}
