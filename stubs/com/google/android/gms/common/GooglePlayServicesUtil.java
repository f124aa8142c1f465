/*
 * Stand-in for Google Play services' GooglePlayServicesUtil. Play services are not on the device:
 * availability answers SERVICE_MISSING, which every caller handles (a message, or the login's
 * failure code) before any sign-in starts.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services are not available.").create();
	}
}
