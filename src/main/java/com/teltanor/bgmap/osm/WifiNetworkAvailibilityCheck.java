package com.teltanor.bgmap.osm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltanor.bgmap.Network;

import org.osmdroid.tileprovider.modules.INetworkAvailablityCheck;

public class WifiNetworkAvailibilityCheck implements INetworkAvailablityCheck {

	private final ConnectivityManager mConnectionManager;

	public WifiNetworkAvailibilityCheck(final Context aContext) {
		mConnectionManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * @return true if the device is online over wi-fi, otherwise false.
	 */
	@Override
	public boolean getNetworkAvailable() {
		// Only the ONLINE_WIFI state counts; any other state reports no network.
		return Network.getNetworkState() == Network.NETWORK_STATE.ONLINE_WIFI;
	}

	/**
	 * An app that requests this capability must be granted the
	 * {@link android.Manifest.permission#ACCESS_NETWORK_STATE} permission.
	 *
	 * @return true if there is an active wi-fi connection, otherwise false.
	 */
	@Override
	public boolean getWiFiNetworkAvailable() {
		final NetworkInfo networkInfo = mConnectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// isConnected means a Wi-Fi connection is up, not only possible.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * @return always false, mobile data is never used.
	 */
	@Override
	public boolean getCellularDataNetworkAvailable() {
		return false;
	}

	/**
	 * @return <code>true</code> if a route to the host in given address over wi-fi is available <code>false</code>
	 *         otherwise.
	 */
	@Override
	public boolean getRouteToPathExists(int aHostNameAsInt) {
		// The host is an IPv4 address packed into an int, and the route is requested over Wi-Fi
		// only.
		return mConnectionManager.requestRouteToHost(ConnectivityManager.TYPE_WIFI, aHostNameAsInt);
	}

}
