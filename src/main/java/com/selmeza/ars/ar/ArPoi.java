package com.selmeza.ars.ar;

import android.location.Location;

import com.selmeza.ars.App;

/**
 * A point of interest as the AR engine sees it.
 */
public class ArPoi {

	public Location location;

	/**
	 * Distance from the current location in metres.
	 */
	public float distance;

	public boolean visible;

	public String title, titleEn;

	/**
	 * Only the "en" locale code gets titleEn; every other locale gets title.
	 */
	public String getTitle() {
		return "en".equals(App.locale.getLocaleCode()) ? titleEn : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}
}
