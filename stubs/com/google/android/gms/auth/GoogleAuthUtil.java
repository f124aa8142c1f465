/* Stand-in for Google Play services' GoogleAuthUtil. Play services are not on the device, so no token can be had. */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.io.IOException;

public final class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		throw new GooglePlayServicesAvailabilityException(ConnectionResult.SERVICE_MISSING,
				"Google Play services are not available", null);
	}
}
