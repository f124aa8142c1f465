package com.ralravel.zalo.zalosdk.oauth;

/**
 * Error codes that the Zalo app, the web login screen and the OAuth server hand back. They reach
 * the listener as they are: the server's own codes (-1019, -1105, -1111, -1114, ...) are the SDK's.
 */
class ZaloOAuthResultCode {
	static int findById(int id) {
		return id;
	}
}
