/*
 * Reports connectivity from ConnectivityManager's active network. A missing service and no active
 * network both count as not connected.
 */
package com.dortefen.android.lib.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnect(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnect(context);
	}

	/** "wifi", the mobile subtype's name in lower case, or "none" with no connection. */
	public static String getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Connected is checked before type, so a wifi network that is still connecting gives
		// "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String sub = info.getSubtypeName();
		// Any connection that is not wifi lands here: subtype "LTE" gives "lte", and an empty or
		// null subtype gives "mobile".
		return sub == null || sub.length() == 0 ? "mobile" : sub.toLowerCase();
	}

	public static String getConnectionType(Context context) {
		return getNetType(context);
	}
}
