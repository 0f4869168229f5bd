package com.selmeza.ars;

import com.selmeza.ars.data.DataParser;
import com.selmeza.ars.util.FileUtils;
import com.teltanor.bgmap.AppLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App data facility.
 */
public class AppData {
	/**
	 * Keyed by English title; adding a second location with the same titleEN replaces the first.
	 */
	private Map<String, AppLocation> locations;
	public String selectedLocationTitle;

	public AppData() {
		locations = new HashMap<>();
		// parseLocations adds the cached entries to App.data, which is this AppData from here on.
		App.data = this;
		DataParser.parseLocations(FileUtils.readFile(new File(AppPrefs.POI_CACHE_FOLDER, "locations")), null);
	}

	/**
	 * Obtains selected location's data.
	 */
	public List<Poi> getSelectedLocationPois() {
		// Null or unknown selected title yields null, so callers must check.
		AppLocation loc = locations.get(selectedLocationTitle);

		if (loc == null) {
			return null;
		}
		return loc.getPois();
	}

	/**
	 * Returns selected location.
	 */
	public AppLocation getSelectedLocation() {
		return locations.get(selectedLocationTitle);
	}

	/**
	 * Returns location by its title.
	 */
	public AppLocation getLocation(String title) {
		return locations.get(title);
	}

	/**
	 * Returns the list of locations.
	 */
	public List<AppLocation> getLocationsAsList() {
		List<AppLocation> list = new ArrayList<>(locations.values());
		// Ascending by order, e.g. orders 3, 1, 2 come out as 1, 2, 3; a new list is built on
		// every call.
		Collections.sort(list, new Comparator<AppLocation>() {
			@Override
			public int compare(AppLocation lhs, AppLocation rhs) {
				return rhs.order < lhs.order ? 1 : (rhs.order > lhs.order ? -1 : 0);
			}
		});
		return list;
	}

	public void addLocation(AppLocation location) {
		// titleEN is the key that selectedLocationTitle and getLocation must match.
		locations.put(location.titleEN, location);
	}

	public int size() {
		return locations.size();
	}

	public boolean isEmpty() {
		return locations.isEmpty();
	}

	/**
	 * Returns <b>true</b> if any location is map-downloaded.
	 */
	public boolean isAnyLocationDownloaded() {
		for (AppLocation location : getLocationsAsList()) {
			if (location.mapDownloaded) {
				return true;
			}
		}
		return false;
	}
}
