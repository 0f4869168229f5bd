package com.teltanor.bgmap;

import com.selmeza.ars.App;

/**
 * Screen size of the device.
 */
public class DisplayManager {

	/**
	 * Screen width in pixels.
	 */
	public final int screenWidth;

	public DisplayManager() {
		screenWidth = App.getContext().getResources().getDisplayMetrics().widthPixels;
	}
}
