/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: Play services are available (their
 * services are the stand-ins of this package and the server stand-in's GoogleApi); the error
 * dialog shows the code it is given.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode + ".").create();
	}
}
