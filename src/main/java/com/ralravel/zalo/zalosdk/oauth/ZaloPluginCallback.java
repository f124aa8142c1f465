package com.ralravel.zalo.zalosdk.oauth;

/**
 * Result of a share (feed or message): whether it was posted, the error code and the message.
 */
public interface ZaloPluginCallback {
	void onResult(boolean isSuccess, int errorCode, String message);
}
