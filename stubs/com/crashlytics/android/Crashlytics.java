/*
 * Stand-in for the Crashlytics crash-report service, which is not served: start() only notes that
 * crash reporting would begin; nothing is sent anywhere.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	public static void start(Context context) {
		Log.i("Crashlytics", "crash reporting stand-in started for " + context.getPackageName());
	}
}
