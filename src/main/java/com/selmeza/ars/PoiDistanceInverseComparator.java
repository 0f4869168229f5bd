package com.selmeza.ars;

import java.util.Comparator;

/**
 * Used to sort the list of POIs according to their distance from the current location.
 * Distant POIs gets first.
 */
public class PoiDistanceInverseComparator implements Comparator<Poi> {

	public int compare(Poi poi, Poi poi2) {
		// Arguments are swapped to give descending order, farthest first.
		return Float.compare(poi2.distance, poi.distance);
	}
}
