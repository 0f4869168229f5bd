/*
 * Holds app-wide constants (cache folders, the default location, choice tables) and wraps each
 * user setting in a Pref bound to SharedPreferences with a label resource, key and default. The
 * getX/saveX pairs forward to those Pref objects. Static fields call App.getContext(), so this
 * class must first load after App.onCreate has set the context. App.onCreate does this: it builds
 * AppData, which reads POI_CACHE_FOLDER, only after that assignment. Several Prefs override
 * toString to show the value with a unit or localized on/off text, and the two index-valued ones
 * rewrite an unknown stored value when shown.
 */
package com.selmeza.ars;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;

import com.selmeza.ars.math.LocationUtil;
import com.teltanor.bgmap.R;

import java.io.File;

/**
 * Application preferences persistence.
 */
public class AppPrefs {


	/**
	 * Download app data for app's location provider.
	 */
	public static final boolean DOWNLOAD_DATA_FOR_APP_LOCATION_PROVIDER = false;
	/**
	 * Data refresh thread sleep time.
	 */
	public static final int DATA_THREAD_SLEEP = 5;
	/**
	 * Maximum text view length (full one)
	 */
	public static final int MAX_TEXT_VIEW_LEN = 30;
	/**
	 * Default application location.
	 */
	public static final Location DEFAULT_LOCATION = LocationUtil.location(44.816, 20.460, 300.0);
	/**
	 * POI cache filename.
	 */
	public static final String POI_CACHE_FILENAME = "pois.xml";
	/**
	 * POI cache folder.
	 */
	public static final File POI_CACHE_FOLDER = App.getContext().getFilesDir();
	/**
	 * Map tile cache folder.
	 */
	public static final File MAP_CACHE_FOLDER = App.getContext().getExternalCacheDir();
	/**
	 * Image cache folder.
	 */
	public static final File IMAGE_CACHE_FOLDER = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/gotobelgrade/.cache/");

	static {
		// Creates the whole directory chain when the class loads. The boolean result is ignored,
		// and mkdirs also returns false when the folder already exists.
		IMAGE_CACHE_FOLDER.mkdirs();
	}

	/**
	 * Distance steps, in the metre unit that maxDistance displays. Its default of 30000 is one of
	 * them.
	 */
	public static final int[] DISTANCES = {50, 100, 200, 300, 500, 1000, 2000, 5000, 10000, 20000, 30000, 50000, 100000, 300000};
	/**
	 * Maximum POI count steps. The maxVisible default of 500 is one of them.
	 */
	public static final int[] MAXPOIS = {10, 20, 50, 100, 150, 200, 250, 300, 350, 400, 450, 500, 600, 700, 800, 900, 1000, 1500, 2000};

	/**
	 * Each Pref is created once in the constructor and tied to its own preference key, so a
	 * changed key would orphan the values already saved under it.
	 */
	public final Pref<Integer> maxDistance;
	public final Pref<Integer> maxVisible;
	public final Pref<Integer> poiRefreshPeriod;
	public final Pref<Integer> trackRefreshPeriod;
	public final Pref<String> categories;
	public final Pref<Boolean> showAccuracy;
	public final Pref<Boolean> showDistance;
	public final Pref<Integer> firstScreen;
	public final Pref<Boolean> showHighLowPois;
	public final Pref<Boolean> showRadar;
	public final Pref<Integer> locationProvider;

	public AppPrefs(SharedPreferences pref) {

		// Adds a metre suffix to whatever the base Pref.toString produces.
		maxDistance = new Pref<Integer>(pref, R.string.pref_max_distance, "MAX_DISTANCE", 30000) {
			@Override
			public String toString() {
				return super.toString() + " m";
			}
		};

		// The suffix is a localized string read through App.ref, so rendering needs the App
		// instance to exist.
		maxVisible = new Pref<Integer>(pref, R.string.pref_max_points, "MAX_VISIBLE", 500) {
			@Override
			public String toString() {
				return super.toString() + " " + App.ref.getString(R.string.pref_max_points_val);
			}
		};

		// Shown in seconds. The default is 60 s.
		poiRefreshPeriod = new Pref<Integer>(pref, R.string.pref_poi_refresh_period, "POI_REFRESH_PERIOD", 60) {
			@Override
			public String toString() {
				return super.toString() + " s";
			}
		};

		// Shown in milliseconds. The default of 2000 ms is 2 s.
		trackRefreshPeriod = new Pref<Integer>(pref, R.string.pref_position_refresh_period, "TRACK_REFRESH_PERIOD", 2000) {
			@Override
			public String toString() {
				return super.toString() + " ms";
			}
		};

		// No toString override, so this setting renders with the base Pref behaviour. The default
		// is an empty string.
		categories = new Pref<String>(pref, R.string.pref_categories, "CATEGORIES", "");

		// The label is chosen from two resource strings according to the current boolean value.
		// The other boolean settings below work the same way.
		showAccuracy = new Pref<Boolean>(pref, R.string.pref_accur_circle, "MAP_ACCURACY", true) {
			@Override
			public String toString() {
				return getValue() ? App.ref.getString(R.string.pref_accur_circle_on) : App.ref.getString(R.string.pref_accur_circle_off);
			}
		};

		showDistance = new Pref<Boolean>(pref, R.string.pref_map_distance, "MAP_DISTANCE", true) {
			@Override
			public String toString() {
				return getValue() ? App.ref.getString(R.string.pref_map_distance_on) : App.ref.getString(R.string.pref_map_distance_off);
			}
		};

		// Only 0 and 1 have labels. Any other stored value, for example 5, is overwritten with 0
		// by store(0) while being rendered, so calling toString can write to preferences.
		firstScreen = new Pref<Integer>(pref, R.string.pref_first_screen, "FIRST_SCREEN", 0) {
			@Override
			public String toString() {
				switch (getValue()) {
					case 0:
						return App.ref.getString(R.string.pref_first_screen_0);
					case 1:
						return App.ref.getString(R.string.pref_first_screen_1);
					default:
						store(0);
						return App.ref.getString(R.string.pref_first_screen_0);
				}
			}
		};

		// The key string differs from the field name. It must stay as written so existing saved
		// values are still found.
		showHighLowPois = new Pref<Boolean>(pref, R.string.pref_high_low, "SHOW_HEIGHT_OUT", true) {
			@Override
			public String toString() {
				return getValue() ? App.ref.getString(R.string.pref_high_low_on) : App.ref.getString(R.string.pref_high_low_off);
			}
		};

		showRadar = new Pref<Boolean>(pref, R.string.pref_radar, "SHOW_RADAR", true) {
			@Override
			public String toString() {
				return getValue() ? App.ref.getString(R.string.pref_radar_on) : App.ref.getString(R.string.pref_radar_off);
			}
		};

		// The default is 1. As with firstScreen, a stored value other than 0 or 1 is replaced with
		// 1 when shown.
		locationProvider = new Pref<Integer>(pref, R.string.pref_location_provider, "LOCATION_PROVIDER", 1) {
			@Override
			public String toString() {
				switch (getValue()) {
					case 0:
						return App.ref.getString(R.string.pref_location_provider_network);
					case 1:
						return App.ref.getString(R.string.pref_location_provider_both);
					default:
						store(1);
						return App.ref.getString(R.string.pref_location_provider_both);
				}
			}
		};
	}

	/**
	 * These getters and savers only call getValue and store. The fallback store calls inside the
	 * toString overrides above do not run on this path.
	 */
	public int getMaxDistance() {
		return maxDistance.getValue();
	}

	public void saveMaxDistance(int value) {
		maxDistance.store(value);
	}

	public int getMaxVisible() {
		return maxVisible.getValue();
	}

	public void saveMaxVisible(int value) {
		maxVisible.store(value);
	}

	public int getPoiRefreshPeriod() {
		return poiRefreshPeriod.getValue();
	}

	public void savePoiRefreshPeriod(int value) {
		poiRefreshPeriod.store(value);
	}

	public int getTrackRefreshPeriod() {
		return trackRefreshPeriod.getValue();
	}

	public void saveTrackRefreshPeriod(int value) {
		trackRefreshPeriod.store(value);
	}

	public String getCategories() {
		return categories.getValue();
	}

	public void saveCategories(String value) {
		categories.store(value);
	}

	public boolean getShowAccuracy() {
		return showAccuracy.getValue();
	}

	public void saveShowAccuracy(boolean value) {
		showAccuracy.store(value);
	}

	public boolean getShowDistance() {
		return showDistance.getValue();
	}

	public void saveShowDistance(boolean value) {
		showDistance.store(value);
	}

	public int getFirstScreen() {
		return firstScreen.getValue();
	}

	public void saveFirstScreen(int value) {
		firstScreen.store(value);
	}

	public boolean getShowHighLowPois() {
		return showHighLowPois.getValue();
	}

	public void saveShowHighLowPois(boolean value) {
		showHighLowPois.store(value);
	}

	public boolean getShowRadar() {
		return showRadar.getValue();
	}

	public void saveShowRadar(boolean value) {
		showRadar.store(value);
	}

	public int getLocationProvider() {
		return locationProvider.getValue();
	}

	public void saveLocationProvider(int value) {
		locationProvider.store(value);
	}
}
