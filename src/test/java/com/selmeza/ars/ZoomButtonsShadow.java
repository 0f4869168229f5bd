package com.selmeza.ars;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric builds ZoomButtonsController without its zoom controls, so the map's built-in zoom
 * buttons (GooMap) would throw there; these calls only enable buttons.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow {

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}
}
