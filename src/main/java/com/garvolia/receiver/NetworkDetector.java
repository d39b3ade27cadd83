package com.garvolia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives connectivity changes and tells the screen that listens: 0 no connection, 1 connecting,
 * 2 available.
 */
public class NetworkDetector extends BroadcastReceiver {

	/**
	 * The one listener; a screen sets itself here while it is shown.
	 */
	public static NetworkStatus netWorkStatus = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (netWorkStatus == null)
			return;

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			netWorkStatus.onNetworkStatusChanged(0);
		} else if (!networkInfo.isConnected()) {
			netWorkStatus.onNetworkStatusChanged(1);
		} else {
			netWorkStatus.onNetworkStatusChanged(2);
		}
	}

	public interface NetworkStatus {
		public void onNetworkStatusChanged(int statusCode);
	}
}
