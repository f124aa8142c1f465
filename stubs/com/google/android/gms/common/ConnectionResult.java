/* Stand-in for Google Play services' ConnectionResult: its status codes. */
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
}
