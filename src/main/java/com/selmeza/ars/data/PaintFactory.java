/*
 * Creates anti-aliased Paint objects: stroke and fill paints, a bold and a regular sans-serif text
 * paint, and a thin outline paint. Each call returns a new Paint, and every color is made opaque
 * by OR-ing in 0xff000000. Stroke widths and text sizes are given in dp and converted to pixels
 * with App.dp2px.
 */
package com.selmeza.ars.data;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.selmeza.ars.App;
import com.selmeza.ars.util.ColorUtil;

public class PaintFactory {

    public static Paint createPoiPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // OR-ing sets the alpha byte to ff, e.g. 0x336699 becomes 0xff336699, so any alpha the
        // caller passes is ignored.
        paint.setColor(0xff000000 | color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(App.dp2px(2.5f));
        return paint;
    }

    public static Paint createPoiFillPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff000000 | color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public static Paint createLabelPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff000000 | color);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setTextSize(App.dp2px(12f));
        return paint;
    }

    public static Paint createLabel2Paint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff000000 | color);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(App.dp2px(10f));
        return paint;
    }

    public static Paint createBgPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff000000 | color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public static Paint createRectPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The outline color is first darkened by ColorUtil.darker with factor .5, then made
        // opaque. This gives a darker border than the color passed in.
        paint.setColor(0xff000000 | ColorUtil.darker(color, .5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(App.dp2px(1f));
        return paint;
    }
}
