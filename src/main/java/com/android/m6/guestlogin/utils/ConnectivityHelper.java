package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network and its kind, for ConnectivityChangeReceiver and the social screens.
 */
public class ConnectivityHelper {

	/**
	 * The active network, or null when there is none.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * The kind of the connected network, or null when none is connected.
	 */
	public static String CheckNetworkType(Context context) {
		return new ConnectivityChangeReceiver().CheckNetworkType(context);
	}

	public static String NetworkType(int type, int subType) {
		return ConnectivityChangeReceiver.NetworkType(type, subType);
	}
}
