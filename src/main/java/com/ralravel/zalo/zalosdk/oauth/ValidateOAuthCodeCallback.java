package com.ralravel.zalo.zalosdk.oauth;

/**
 * Result of isAuthenticate: whether the stored code is still valid, the error code, and the user
 * id and code it belongs to (-1 and null when it is not valid).
 */
public interface ValidateOAuthCodeCallback {
	void onValidateComplete(boolean validated, int errorCode, long userId, String oauthCode);
}
