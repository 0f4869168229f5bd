/*
 * Holds the data for one downloadable location, including titles, download links, map size, flags
 * and its POIs. Also picks the title matching the app's locale.
 */
package com.teltanor.bgmap;

import com.selmeza.ars.App;
import com.selmeza.ars.Poi;

import java.util.ArrayList;
import java.util.List;

public class AppLocation {

	public String title, titleEN, downloadLink, summary, mapDownloadLink, mapDescription;

	public long mapDownloadSize;

	public boolean dataDownloaded, mapDownloaded;

    public int order;

	public boolean canUpdate;

	private List<Poi> pois;

	/**
	 * The list is created lazily, so callers get an empty list instead of null, including after
	 * setPois(null).
	 */
	public List<Poi> getPois() {
		if (pois == null) {
			pois = new ArrayList<Poi>();
		}
		return pois;
	}

	public void setPois(List<Poi> pois) {
		this.pois = pois;
	}

	public String getTitle() {
		// Uses titleEN only when the app locale code is "en", and title for any other locale.
		return "en".equals(App.locale.getLocaleCode()) ? titleEN : title;
	}
}
