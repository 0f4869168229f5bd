package com.selmeza.ars;

import java.util.Comparator;

/**
 * Used to sort the list of POIs according to their distance from the current location.
 */
public class PoiDistanceComparator implements Comparator<Poi> {

	public int compare(Poi poi, Poi poi2) {
		// Ascending order, nearest first; Float.compare also orders NaN consistently.
		return Float.compare(poi.distance, poi2.distance);
	}
}
