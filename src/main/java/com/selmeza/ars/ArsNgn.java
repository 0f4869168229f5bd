/*
 * Specializes NayNgn for Poi objects: it supplies a Poi factory and a NayCalc whose visibility
 * rule hides POIs lying left or right of the canvas. POIs above the top or inside a 20-pixel
 * bottom band are hidden when showHighLowPois is off. When it is on, they stay visible, pinned to
 * that edge. The flag is set from outside, from the stored preference.
 */
package com.selmeza.ars;

import com.selmeza.ars.ar.nay.NayCalc;
import com.selmeza.ars.ar.nay.NayNgn;
import com.selmeza.ars.ar.nay.NayPoi;

/**
 * Augmented Reality Engine: engine.
 */
public class ArsNgn extends NayNgn<Poi> {
	@Override
	public Poi createPoi() {
		return new Poi();
	}

	private boolean showHighLowPois;

	public void setShowHighLowPois(boolean showHighLowPois) {
		this.showHighLowPois = showHighLowPois;
	}

	@Override
	protected NayCalc<Poi> createCalc() {
		return new NayCalc<Poi>() {

			@Override
			protected void poiVisibilityOnCanvas(NayPoi poi) {

				// Horizontal overflow always hides the POI, whatever the flag is.
				if (poi.posx_r < 0) {
					poi.visible = false;
				} else if (poi.posx_r > width) {
					poi.visible = false;
				} else {
					if (poi.posy_r < 0) {
						if (!showHighLowPois) {
							poi.visible = false;
							return;
						}
						updateHeight(poi, 0);
					}
					// The bottom limit leaves a 20-pixel strip. With a height of 800, a low POI is
					// pinned at 780.
					if (poi.posy_r > height - 20) {
						if (!showHighLowPois) {
							poi.visible = false;
							return;
						}
						updateHeight(poi, height - 20);
					}
					poi.visible = true;
				}
			}

			/**
			 * Pins the POI to the given screen height, taking the roll into account.
			 */
			private void updateHeight(NayPoi poi, float y) {
				// Sets posy_r to the edge, then sets posy by rotating the offset (posx_r − centre
				// x, y − centre y) by the roll around the screen centre and keeping only the y
				// part. With a roll of 0, posy equals y. With a roll of 90, posy is centre y plus
				// (posx_r − centre x).
				double rollRadians = Math.toRadians(roll);
				double sin_roll = Math.sin(rollRadians);
				double cos_roll = Math.cos(rollRadians);

				float cx = widthHalf;
				float cy = heightHalf;
				float pos_x = poi.posx_r - cx;
				float pos_y = y - cy;
				poi.posy = (float) (cy + (pos_x * sin_roll + pos_y * cos_roll));
				poi.posy_r = y;
			}
		};
	}
}
