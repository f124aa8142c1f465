package com.ralravel.zalo.devicetrackingsdk;

/**
 * Hears the server's answer to submitAppUserData: its error code (0 = accepted) and message.
 */
public interface AppUserDataCallback {
	void onResult(int code, String message);
}
