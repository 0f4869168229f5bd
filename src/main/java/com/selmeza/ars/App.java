package com.selmeza.ars;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.selmeza.ars.util.CryptUtil;
import com.teltanor.bgmap.R;

/**
 * Application global references.
 */
public class App extends Application {

	/**
	 * Application reference.
	 */
	public static App ref;

	/**
	 * Global application level logging. This value will decide
	 * what log statements will be available depending on the current log level.
	 * Default is "3", which means DEBUG and higher.
	 */
	public static int logLevel = 3;
	/**
	 * Log tag.
	 */
	public static final String TAG = "AR-S";
	/**
	 * Log prefix.
	 */
	private static final String LOG_PREFX = "--> ";

	/**
	 * Package name.
	 */
	public static final String PACKAGE_NAME = App.class.getPackage().getName();
	/**
	 * Path to private app directory.
	 */
	public static final String PATH_DATA = "/data/data/" + PACKAGE_NAME + "/";

	/**
	 * Activity request ID.
	 */
	public static final int REQUEST_EDIT_POI_REFRESH = 2;
	/**
	 * Activity request ID.
	 */
	public static final int REQUEST_EDIT_TRACK_REFRESH = 4;
	/**
	 * Activity request ID.
	 */
	public static final int REQUEST_CATEGORIES = 5;
	/**
	 * Activity request ID.
	 */
	public static final int REQUEST_VISIBILITY = 6;
	/**
	 * Activity request ID.
	 */
	public static final int REQUEST_SETTINGS = 7;
	/**
	 * Activity request ID.
	 */
	public static final int REQUEST_LANGUAGE = 8;
	/**
	 * Global application preferences.
	 */
	public static AppPrefs pref;
	/**
	 * Global test run mode.
	 */
	public static boolean isTestMode = false;

	/**
	 * Subscriber IMSI.
	 */
	public static String imsi;
	/**
	 * Subscriber IMEI.
	 */
	public static String imei;
	/**
	 * Android ID.
	 */
	public static String androidId;
	/**
	 * Is emulator?
	 */
	public static boolean isEmulator;
	/**
	 * Cryptographic key.
	 */
	public static String key;
	/**
	 * App data.
	 */
	public static AppData data;
	/**
	 * App local i18n.
	 */
	public static AppLocale locale;

	private static Context context;

	/**
	 * Screen density.
	 */
	public static float density;

	/**
	 * Converts density independent dimension to pixels.
	 */
	public static float dp2px(float dp) {
		// Adds 0.5 so that truncating the result to int rounds to nearest, e.g. 10 dp at density
		// 1.5 gives 15.5, which truncates to 15 px.
		return (dp * density + 0.5f);
	}


	public App() {
		// Set in the constructor so App.ref is usable before onCreate runs; AppPrefs labels call
		// App.ref.getString.
		ref = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must come before new AppPrefs: AppPrefs static fields call App.getContext() when that
		// class is first loaded, and would get null otherwise.
		context = getApplicationContext();

		data = new AppData();

		// Locale and preferences share this one private preferences file.
		SharedPreferences shpref = getSharedPreferences(PACKAGE_NAME + "." + TAG, MODE_PRIVATE);
		locale = new AppLocale(shpref);
		// Applied before anything else reads localized resources.
		locale.forceAppLocale(this);

		pref = new AppPrefs(shpref);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imsi = telephonyManager.getSubscriberId();
		imei = telephonyManager.getDeviceId();
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null device ID or an all-zero one is treated as an emulator; ArsActivity then skips
		// the camera preview.
		isEmulator = (imei == null || imei.equals("000000000000000"));
		// Null IMSI becomes empty so CryptUtil.encode never receives null.
		imsi = imsi == null ? "" : imsi;
		key = CryptUtil.encode(imsi);

		density = getResources().getDisplayMetrics().density;

		// Memory caching is off per image and on for disc; RGB_565 takes 2 bytes per pixel instead
		// of 4. The same placeholder is shown for empty URIs, failures and while loading.
		DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.cacheInMemory(false).cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.poimage_default)
			.showImageOnFail(R.drawable.poimage_default)
			.showImageOnLoading(R.drawable.poimage_default)
			.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.memoryCacheSizePercentage(13)
			.defaultDisplayImageOptions(defaultDisplayImageOptions)
			.build();

		ImageLoader.getInstance().init(config);

		L.writeLogs(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applied so that a system configuration change does not replace the app's chosen
		// locale.
		App.locale.forceAppLocale(this);
	}

	/**
	 * Trace the stack trace i.e. the name of current java class&method. Enabled only at <b>VERBOSE</b> log level.
	 * Use this for temporary logging purposes.
	 */
	public static void t() {
		// Runs only when logLevel is VERBOSE (2) or lower; the default of 3 disables it.
		if (logLevel <= Log.VERBOSE) {
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			// Index 3 is expected to be the caller of t(); calling it through another helper
			// shifts the frame.
			String className = ste[3].getClassName();
			// Assumes the caller's class lives under PACKAGE_NAME, stripping it plus the following
			// dot.
			className = className.substring(PACKAGE_NAME.length() + 1);
			Log.d(TAG, LOG_PREFX + className + "#" + ste[3].getMethodName() + "[" + ste[3].getLineNumber() + "]");
		}
	}

	/**
	 * Debug msg.
	 */
	public static void d(String msg) {
		if (logLevel <= Log.DEBUG) {
			Log.d(TAG, LOG_PREFX + msg);
		}
	}

	/**
	 * Info msg.
	 */
	public static void i(String msg) {
		if (logLevel <= Log.INFO) {
			Log.i(TAG, LOG_PREFX + msg);
		}
	}

	/**
	 * Warning msg.
	 */
	public static void w(String msg) {
		if (logLevel <= Log.WARN) {
			Log.w(TAG, LOG_PREFX + msg);
		}
	}

	/**
	 * Warning msg based on Throwable.
	 */
	public static void w(Throwable th) {
		if (logLevel <= Log.WARN) {
			// getMessage may be null, which is printed as "null".
			Log.w(TAG, LOG_PREFX + th.getMessage(), th);
		}
	}

	/**
	 * Warning msg.
	 */
	public static void w(String msg, Throwable th) {
		if (logLevel <= Log.WARN) {
			Log.w(TAG, LOG_PREFX + msg + " " + th.getMessage(), th);
		}
	}

	/**
	 * Error msg.
	 */
	public static void e(String msg) {
		if (logLevel <= Log.ERROR) {
			Log.e(TAG, LOG_PREFX + msg);
		}
	}

	/**
	 * Error msg based on Throwable.
	 */
	public static void e(Throwable th) {
		if (logLevel <= Log.ERROR) {
			// toString includes the exception class name, unlike the w variants that use
			// getMessage.
			Log.e(TAG, LOG_PREFX + th.toString(), th);
		}
	}

	/**
	 * Error msg based on Throwable.
	 */
	public static void e(String msg, Throwable th) {
		if (logLevel <= Log.ERROR) {
			Log.e(TAG, LOG_PREFX + msg + " " + th.toString(), th);
		}
	}

	public static Context getContext() {
		return context;
	}
}
