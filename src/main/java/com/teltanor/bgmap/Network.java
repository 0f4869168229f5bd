package com.teltanor.bgmap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selmeza.ars.App;

/**
 * State of the device's network connection.
 */
public class Network {

	public enum NETWORK_STATE {
		OFFLINE, ONLINE_WIFI, ONLINE_MOBILE
	}

	/**
	 * Returns the state of the active connection.
	 */
	public static NETWORK_STATE getNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_STATE.OFFLINE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_STATE.ONLINE_WIFI : NETWORK_STATE.ONLINE_MOBILE;
	}
}
