/*
 * Runs the camera AR screen. onCreate exits immediately when there is no magnetic sensor.
 * Otherwise it builds the engine, the overlay gadgets, a position source and the AR view, layers
 * the view over a camera preview, and feeds in the selected location's POIs. onResume starts the
 * engine and position source and then takes a bright-screen wake lock, and onPause undoes these
 * steps in reverse order. After the settings screen returns, the high/low POI preference is
 * applied to the engine again.
 */
package com.selmeza.ars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.selmeza.ars.ar.ArPositionSense;
import com.selmeza.ars.ar.FixedArPositionSense;
import com.teltanor.bgmap.R;
import com.teltanor.bgmap.Utility;

import java.util.List;

public class ArsActivity extends Activity {

	private static final int MENU_MAP = 1;
	private static final int MENU_VIEW = 2;
	private static final int MENU_CATEGORIES = 3;
	private static final int MENU_DISTANCE = 4;
	private static final int MENU_SEARCH = 5;
	private static final int MENU_CONFIG = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (!Utility.hasMagneticSensor(true)) {
			// finish() does not end this method, so the return is what skips all the setup below.
			finish();
			return;
		}

		setContentView(R.layout.main);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// This lock is acquired in onResume and released in onPause, and those two calls must stay
		// paired.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());

		gadgets = new ArsGadgets(this);
		arNgn = new ArsNgn();
		// In test mode a FixedArPositionSense is used. Both position sources start from
		// DEFAULT_LOCATION and report to arNgn.
		pos = App.isTestMode ?
				new FixedArPositionSense(this, AppPrefs.DEFAULT_LOCATION, arNgn) :
				new ArPositionSense(this, AppPrefs.DEFAULT_LOCATION, arNgn);

		ViewGroup ars = (ViewGroup) findViewById(R.id.ars);

		CameraPreview cameraPreview = new CameraPreview(this);
		arsView = new ArsView(this, arNgn, gadgets);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The preview is added before arsView so the AR overlay draws above the camera image. When
		// App flags an emulator, no preview is added and only the overlay is shown.
		if (!App.isEmulator) {
			ars.addView(cameraPreview, lp);
		}
		ars.addView(arsView, lp);

		// The gadgets and the view are registered here as the receivers of engine callbacks.
		arNgn.registerListeners(gadgets, arsView);
		arNgn.setShowHighLowPois(App.pref.getShowHighLowPois());

		List<Poi> pois = App.data.getSelectedLocationPois();
		// The result is null when the selected title matches no loaded location, and in that case
		// setPoiData is not called.
		if (pois != null) {
			arsView.setPoiData(pois);
		}
	}

	private PowerManager.WakeLock wakeLock;
	private ArsView arsView;
	private ArPositionSense pos;
	private ArsNgn arNgn;
	private ArsGadgets gadgets;

	@Override
	protected void onResume() {
		super.onResume();
		// The engine is started before the position source that feeds it.
		arNgn.init();
		pos.init();
		wakeLock.acquire();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with acquire() in onResume.
		wakeLock.release();
		arNgn.close();
		pos.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// The D-pad centre key toggles the info window. All other keys fall through to the
				// default handling.
				gadgets.infoWindow.toggle();
				handled = true;
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		// No menu item is handled. Returning false lets the system carry on with its normal
		// processing.
		return false;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		switch (requestCode) {
			case App.REQUEST_SETTINGS:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						bundle.getBoolean(SettingsActivity.PARAM_SERVER_CHANGED);
					}
				}
				// The preference is read again because the settings screen may have changed it.
				// This happens for every result code, including a cancelled one.
				arNgn.setShowHighLowPois(App.pref.getShowHighLowPois());
				break;
		}
	}
}
