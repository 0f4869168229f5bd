/*
 * Draws text on a canvas inside a filled rounded rectangle, with an optional outline. The
 * rectangle is sized from the measured text bounds plus padding. The first method draws one line.
 * The second draws two lines, stacked and each centred horizontally, inside a box wide enough for
 * the longer line.
 */
package com.selmeza.ars.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class GfxUtil {

	public static void drawTextInRect(final Canvas canvas, float centerX, final float centerY, final float padX, final float padY, float radius,
									  final String text, final Paint textPaint, final Paint paintFill, final Paint paintStroke) {
		final Rect textBounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), textBounds);

		// This is half the text width, so the box and the text are centred horizontally on
		// centerX.
		float textWidth = (float) textBounds.width() / 2;
		float textHeight = (float) textBounds.height();

		float rectWidth = textWidth + padX;
		float rectHeight = textHeight + padY + padY;

		// centerY is the top edge of the box, not its vertical centre. Example: for text 40×10
		// with padX 6 and padY 4, the box spans centerX±26 and runs from centerY to centerY+18.
		RectF r = new RectF(centerX - rectWidth, centerY, centerX + rectWidth, centerY + rectHeight);

		canvas.drawRoundRect(r, radius, radius, paintFill);
		if (paintStroke != null) {
			canvas.drawRoundRect(r, radius, radius, paintStroke);
		}
		// The baseline sits padY below the text height, which is centerY+14 in the example above.
		// The fill is drawn before the stroke so the outline stays visible.
		canvas.drawText(text, centerX - textWidth, centerY + textHeight + padY, textPaint);
	}

	public static void drawTextsInRect(final Canvas canvas, float centerX, final float centerY, final float padX, final float padY, float radius, final String text1, final String text2, final Paint textPaint1, final Paint textPaint2, final Paint paintFill, final Paint paintStroke) {
		final Rect textBounds1 = new Rect();
		// The bounds of line one are measured on the string returned by
		// StrUtil.replaceBellowChars, not on text1 itself.
		textPaint1.getTextBounds(StrUtil.replaceBellowChars(text1), 0, text1.length(), textBounds1);

		final float textWidth1 = (float) textBounds1.width() / 2;
		final float textHeight1 = (float) textBounds1.height();

		final Rect textBounds2 = new Rect();
		textPaint2.getTextBounds(text2, 0, text2.length(), textBounds2);
		if (textBounds2.right > textBounds1.right) {
			// longer text, extend region
			textBounds1.right = textBounds2.right;
		}
		// Bounds are relative to the baseline, and top is negative for text above it. Adding the
		// second line's top therefore grows the box height by that line's ascent.
		textBounds1.top += textBounds2.top;

		final float textWidth2 = (float) textBounds2.width() / 2;
		final float textHeight2 = (float) textBounds2.height();

		float rectWidth = (float) textBounds1.width() / 2 + padX;
		// The extra 2 pixels match the gap added before the second baseline below.
		float rectHeight = (float) textBounds1.height() + padY + padY + 2;

		RectF r = new RectF(centerX - rectWidth, centerY, centerX + rectWidth, centerY + rectHeight);

		canvas.drawRoundRect(r, radius, radius, paintFill);
		if (paintStroke != null) {
			canvas.drawRoundRect(r, radius, radius, paintStroke);
		}
		canvas.drawText(text1, centerX - textWidth1, centerY + textHeight1 + padY, textPaint1);
		// Each line is centred on its own half-width, while the box uses the wider of the two.
		canvas.drawText(text2, centerX - textWidth2, centerY + textHeight1 + padY + textHeight2 + 2, textPaint2);
	}
}
