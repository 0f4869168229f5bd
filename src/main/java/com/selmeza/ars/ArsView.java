/*
 * Draws points of interest as a camera overlay and handles taps on them. setPoiData stores the
 * list, and it and the position and orientation callbacks each schedule a redraw. onDraw gets a
 * calculator sized to the canvas from the engine and rotates the canvas by minus the roll. It
 * updates every POI, toggles the left/right arrows for the selected POI and keeps the visible
 * ones. It draws those farthest first, so nearer icons land on top. It then draws the radar
 * outside the rotated frame. A tap near a visible POI hands it to the gadgets.
 */
package com.selmeza.ars;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selmeza.ars.ar.ArNgnListener;
import com.selmeza.ars.ar.nay.NayCalc;
import com.selmeza.ars.data.PaintFactory;
import com.selmeza.ars.math.GeoUtil;
import com.selmeza.ars.util.GfxUtil;
import com.selmeza.ars.util.StrUtil;
import com.teltanor.bgmap.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Overlay panel that displays AR elements.
 */
public class ArsView extends View implements ArNgnListener {

	/**
	 * Tracks the selected POI, shows POI data and answers whether a given POI is the selected one.
	 */
	private final ArsGadgets gadgets;
	private final ArsNgn arNgn;

	// position data changed for every render frame
	private List<Poi> pois;

	/**
	 * Orders farthest first; onDraw relies on this so the last items drawn, and the ones given
	 * labels, are the nearest.
	 */
	private final Comparator<Poi> poiComparator = new PoiDistanceInverseComparator();

	private Paint paint;		// POI points and circles
	private Paint selectedPaint;	// selected POI point
	private Paint radarText;		// radar letters
	private Paint radarBack;		// radar background
	private Paint radarDot;			// points in radar
	private Paint radarCircle;		// radar circles and axes

	private RectF tmp = new RectF();

	private float labelR, labelPad, labelOff, radarR, radarPadX, radarPadY;	// gfx properties
	private float maxR, minR;
	/**
	 * Half-width of the square tap area around a POI, set to 20dp in initGfx.
	 */
	private float deltaTouch;	// click delta

	private ImageView offRight, offLeft;

	public ArsView(Activity ctx, ArsNgn arNgn, ArsGadgets gadgets) {
		super(ctx);
		
		this.arNgn = arNgn;
		this.gadgets = gadgets;

		// gadgets

		offRight = (ImageView) ctx.findViewById(R.id.off_right);
		offLeft = (ImageView) ctx.findViewById(R.id.off_left);

		// properties

		initGfx();
		
		// Its colour is reused for the selected-POI ring and for every label paint.
		paint = PaintFactory.createPoiPaint(Color.WHITE);
	}

	/**
	 * Returns list of POI; might be null!
	 */
	private List<Poi> getPois() {
		return pois;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The list stays null until setPoiData is called, so nothing is drawn before then.
		List<Poi> pois = getPois();
		
		if (pois == null) {
			return;
		}

		long time = System.currentTimeMillis();

		App.d("rendering " + pois.size() + " POIs on " + canvas.getWidth() + "x" + canvas.getHeight());

		NayCalc<Poi> nayCalc = arNgn.initCalc(canvas.getWidth(), canvas.getHeight());

		canvas.save();
		// Drawing under minus the roll about the screen centre keeps icons level with the horizon
		// while the device tilts sideways.
		canvas.rotate(-nayCalc.roll, nayCalc.widthHalf, nayCalc.heightHalf);

		// compute screen points for geo points

		List<Poi> alive = new ArrayList<Poi>(pois.size());

		for (Poi p : pois) {
			nayCalc.update(p, time);

			// Called for every POI, but it only changes the arrows when the POI is the selected
			// one.
			drawOffScreenMarkers(p);

			if (p.visible) {
				alive.add(p);
			}
		}

		// Runs after the loop so the arrows are hidden whenever nothing is selected, whatever the
		// previous frame showed.
		clearOffScreenMarkers();

		// sort by distance, farthest first

		Collections.sort(alive, poiComparator);

		// render

		int cnt = alive.size();
		// Labels go only to indices above thr. With 120 alive POIs, thr is 70 and indices 71 to
		// 119, the 49 nearest, get text. With 50 or fewer, thr is negative and all get labels.
		int thr = cnt - 50;

		for (int i = 0; i < cnt; i++) {
			Poi p = alive.get(i);
			boolean inTextRange = i > thr;

			drawPoi(canvas, p, inTextRange);
		}

		canvas.restore();

		// render radar

		if (App.pref.getShowRadar()) {
			// Drawn after restore, so the radar is not inside the screen rotation; it applies its
			// own rotation about its centre. Its range is fixed at 10000 here, independent of the
			// max-distance preference.
			drawRadar(canvas, pois, 10000, nayCalc.roll);
		}

		App.d("pois rendered in " + (System.currentTimeMillis() - time) + " ms.");
	}

	// ------------------------------------------------------------------------
	// Drawing methods
	// ------------------------------------------------------------------------


	/**
	 * Draw a single POI icon.
	 */
	private void drawPoi(Canvas canvas, Poi p, boolean inTextRange) {
		float maxD = App.pref.getMaxDistance();

		if (p.distance > maxD) {
			return;
		}

		// size of an icon

		float r = maxR - p.distance * ((maxR - minR) / maxD);

		// circled selected poi

		drawSelectedPoi(canvas, p, r);

		// draw icon

		tmp.set(p.posx - r, p.posy - r, p.posx + r, p.posy + r);

		// The icon is decoded from resources on each draw of each POI.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), p.getMarkerIconRes());

		canvas.drawBitmap(bm, null, tmp, null);

		// draw label

		if (p.getTitle() != null) {
			if (inTextRange) {
				drawPoiLabel(canvas, p, r);
			}
		}
	}

	private void drawOffScreenMarkers(Poi p) {
		if (gadgets.isSelectedPoi(p)) {
			if (p.visible) {
				offRight.setVisibility(View.GONE);
				offLeft.setVisibility(View.GONE);
			} else {
				// A positive azimuth shows the right arrow; zero or negative shows the left one.
				if (p.azimuth > 0) {
					offRight.setVisibility(View.VISIBLE);
					offLeft.setVisibility(View.GONE);
				} else {
					offRight.setVisibility(View.GONE);
					offLeft.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void clearOffScreenMarkers() {
		if (!gadgets.hasSelectedPoi()) {
			offRight.setVisibility(View.GONE);
			offLeft.setVisibility(View.GONE);
		}
	}

	private void drawSelectedPoi(Canvas canvas, Poi p, float r) {
		if (gadgets.isSelectedPoi(p)) {
			selectedPaint.setColor(paint.getColor());
			// 153 of 255 gives the ring 60% opacity in the POI colour.
			selectedPaint.setAlpha(153);
			canvas.drawCircle(p.posx, p.posy, r, selectedPaint);
		}
	}

	private void drawPoiLabel(Canvas canvas, Poi p, float r) {
		String txt = StrUtil.trimLength(p.getTitle(), AppPrefs.MAX_TEXT_VIEW_LEN, true);

		float x1 = p.posx;
		// The label box starts at the bottom edge of the icon, then labelOff further down.
		float y1 = p.posy + r;

		GfxUtil.drawTextsInRect(canvas, x1, y1 + labelOff, labelPad, labelPad, labelR, txt, GeoUtil.formatDistance(p.distance),
						PaintFactory.createLabelPaint(paint.getColor()),
						PaintFactory.createLabel2Paint(paint.getColor()),
						PaintFactory.createBgPaint(Color.DKGRAY),
						PaintFactory.createRectPaint(Color.DKGRAY));
	}

	private void drawRadar(Canvas canvas, List<Poi> pois, float maxDistance, float roll) {
		float r = radarR;
		float x = r + radarPadX;
		float y = r + radarPadY;

		// The radar centre sits radarR + radarPadX in from the right edge and radarR + radarPadY
		// down from the top.
		x = canvas.getWidth() - x;

		// draw background

		float circR = r / 3;

		// save and restore are paired on the same roll test, so skipping both at zero roll leaves
		// the canvas stack balanced.
		if (roll != 0) {
			canvas.save();
			canvas.rotate(-roll, x, y);
		}

		canvas.drawCircle(x, y, r, radarBack);
		canvas.drawCircle(x, y, circR, radarCircle);
		canvas.drawCircle(x, y, circR * 2, radarCircle);
		canvas.drawCircle(x, y, r, radarCircle);
		canvas.drawLine(x - r, y, x + r, y, radarCircle);
		canvas.drawLine(x, y - r, x, y + r, radarCircle);
		// The N sits just above the top of the outer circle, which is the direction azimuth 0 maps
		// to below.
		canvas.drawText("N", x - 4, y - r - 2, radarText);

		// render radar pois

		for (Poi p : pois) {
			if (p.distance > maxDistance) {
				continue;
			}

			// Distance scales to the radar radius: 5000 of 10000 with a 30dp radius puts the dot
			// 15dp from centre.
			float pr = (p.distance * r / maxDistance);
			// Subtracting 90 turns azimuth 0 into -90 degrees, so sin gives -pr and the dot sits
			// straight up. Azimuth 90 gives angle 0, to the right.
			double pangle = Math.toRadians(p.azimuth - 90);

			float px = (float) (pr * Math.cos(pangle));
			float py = (float) (pr * Math.sin(pangle));

			canvas.drawCircle(x + px, y + py, 2, radarDot);
		}

		if (roll != 0) {
			canvas.restore();
		}
	}

	// ------------------------------------------------------------------------

	private void initGfx() {
		selectedPaint = new Paint();
		selectedPaint.setAntiAlias(true);
		selectedPaint.setStyle(Paint.Style.STROKE);
		selectedPaint.setStrokeWidth(App.dp2px(5));

		// radar
		
		radarBack = new Paint();
		radarBack.setAntiAlias(true);
		radarBack.setColor(0x99333333);
		radarBack.setStyle(Paint.Style.FILL);

		radarDot = new Paint();
		radarDot.setAntiAlias(true);
		radarDot.setColor(0x99FFFFFF);
		radarDot.setStyle(Paint.Style.FILL);

		radarCircle = new Paint();
		radarCircle.setAntiAlias(true);
		radarCircle.setColor(0x99999999);
		radarCircle.setStyle(Paint.Style.STROKE);

		radarText = new Paint();
		radarText.setAntiAlias(true);
		radarText.setTypeface(Typeface.SANS_SERIF);
		radarText.setColor(Color.LTGRAY);
		radarText.setTextSize(10);

		// properties

		deltaTouch = App.dp2px(20);
		maxR = App.dp2px(40);
		minR = App.dp2px(10);
		labelR = App.dp2px(4);
		labelPad = App.dp2px(4);
		labelOff = App.dp2px(5);
		
		radarR = App.dp2px(30);
		radarPadX = App.dp2px(6);
		radarPadY = App.dp2px(12);
	}

	public void setPoiData(List<Poi> pois) {
		this.pois = pois;

		// postInvalidate can be called off the UI thread; onDraw then reads the new list.
		postInvalidate();
	}

	@Override
	public void onPositionChanged(Location location) {
		postInvalidate();
	}

	@Override
	public void onOrientationChanged(float azimuth, float pitch, float roll) {
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Poi> pois = getPois();

		if (pois == null) {
			return super.onTouchEvent(event);
		}

		// Only the initial press is tested, so a hit consumes the gesture from its first event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (handleClick(event.getX(), event.getY(), pois)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Handles click on screen. Searches all visible POIs and shows
	 * the data of the one that was hit.
	 */
	private boolean handleClick(float clickX, float clickY, List<Poi> pois) {
		for (Poi poi : pois) {
			// drawPoi skips POIs beyond the max distance, so they can't be tapped either.
			if (!poi.visible || poi.distance > App.pref.getMaxDistance()) {
				continue;
			}

			// Hits a square 2 * deltaTouch wide around posx_r/posy_r, not around posx/posy used
			// for drawing. The first match in list order wins, so overlapping POIs resolve by list
			// position, not by distance.
			if ((clickX < poi.posx_r + deltaTouch) && (clickX > poi.posx_r - deltaTouch && clickY < poi.posy_r + deltaTouch) && (clickY > poi.posy_r - deltaTouch)) {
				gadgets.showPoiData(poi);
				return true;
			}
		}

		return false;
	}
}
