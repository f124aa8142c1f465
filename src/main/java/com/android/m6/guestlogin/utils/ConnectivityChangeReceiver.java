/*
 * Logs each received broadcast intent, then asks ConnectivityHelper for the active network and
 * shows a warning toast through Debug when no connected network is found. NetworkType maps a
 * ConnectivityManager type and TelephonyManager subtype to a readable label. CheckNetworkType
 * returns a label from ConnectivityHelper.NetworkType, or null, and onReceive treats null as a
 * lost connection.
 */
package com.android.m6.guestlogin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

// Detect connectivity changes and warn when the data connection is lost
public class ConnectivityChangeReceiver extends BroadcastReceiver {
	// Check network type
	static String NetworkType(int NetType, int NetSubType) {
		// Types other than Wi-Fi or mobile, and mobile subtypes not listed below, keep this
		// default label.
		String m_Network = "Unknow";
		switch (NetType) {
		case ConnectivityManager.TYPE_WIFI: {
			m_Network = "The WIFI data connection";
			break;
		}
		case ConnectivityManager.TYPE_MOBILE:
			// The mobile case has no break, so after this inner switch it falls into the outer
			// default, which only breaks and keeps the label; for example TYPE_MOBILE with
			// NETWORK_TYPE_LTE returns the 4G label.
			switch (NetSubType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA: {// 3G
				m_Network = "The 3G data connection";
				break;
			}
			case TelephonyManager.NETWORK_TYPE_LTE: {// 4G
				m_Network = "The 4G data connection";
				break;
			}
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN: {// 2G
				m_Network = "The 2G data connection";
				break;
			}
			default:
				break;
			}
		default:
			break;
		}
		return m_Network;
	}

	// Display the original Intent
	private void debugIntent(Intent intent, String tag) {
		Log.v(tag, "action: " + intent.getAction());
		Log.v(tag, "component: " + intent.getComponent());
		// getExtras is null for an intent without extras, hence the check before iterating keys.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Log.v(tag, "key [" + key + "]: " + extras.get(key));
			}
		} else {
			Log.v(tag, "no extras");
		}
	}

	// Check for the current network type
	public String CheckNetworkType(Context context) {
		NetworkInfo active_network = ConnectivityHelper
				.getNetworkInfo(context);
		// Stays null when there is no active network or it is not connected; onReceive relies on
		// that null.
		String m_network = null;
		if (active_network != null && active_network.isConnected()) {
			int NetType = active_network.getType();
			int NetSubType = active_network.getSubtype();
			m_network = ConnectivityHelper.NetworkType(NetType, NetSubType);

		}
		return m_network;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String tag = "Detect_Networkconnection";
		this.debugIntent(intent, tag);

		// Any broadcast warns when no connected network is found, whatever its action; a connected
		// network shows nothing.
		if (null == CheckNetworkType(context))
			Debug.showWarningMgs(context, "Lost data connection");
	}
}
