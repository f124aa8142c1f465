/* Stand-in for the old-style Facebook SDK's SessionEvents: no one listens for session events here. */
package com.ralravel.zalo.zalosdk.facebook;

public class SessionEvents {
	public static void onLoginSuccess() {
	}

	public static void onLoginError(String error) {
	}
}
