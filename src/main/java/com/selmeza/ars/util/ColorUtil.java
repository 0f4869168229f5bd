package com.selmeza.ars.util;

import android.graphics.Color;

public class ColorUtil {

	/**
	 * Multiplies each colour channel by factor, keeping alpha; .5 gives half the brightness.
	 */
	public static int darker(int color, double factor) {
		return Color.argb(Color.alpha(color),
				(int) (Color.red(color) * factor),
				(int) (Color.green(color) * factor),
				(int) (Color.blue(color) * factor));
	}
}
