package com.teltanor.bgmap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.selmeza.ars.App;

/**
 * Device checks and lenient number parsing.
 */
public class Utility {

	/**
	 * Returns <b>true</b> if the device has a magnetic field sensor (compass). Without one, and
	 * with showMessage set, the user is told so with a toast.
	 */
	public static boolean hasMagneticSensor(boolean showMessage) {
		SensorManager sensorManager = (SensorManager) App.getContext().getSystemService(Context.SENSOR_SERVICE);
		boolean hasSensor = !sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).isEmpty();
		if (!hasSensor && showMessage) {
			Toast.makeText(App.getContext(), R.string.no_magnetic_sensor, Toast.LENGTH_LONG).show();
		}
		return hasSensor;
	}

	/**
	 * Returns the parsed value, or defaultValue for null or unparsable text.
	 */
	public static long parseLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * Returns the parsed value, or defaultValue for null or unparsable text.
	 */
	public static double parseDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
