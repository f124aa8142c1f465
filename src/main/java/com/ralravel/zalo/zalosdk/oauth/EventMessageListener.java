package com.ralravel.zalo.zalosdk.oauth;

/**
 * Hears the server-driven event popup (EventMessageActivity) open and close.
 */
public interface EventMessageListener {
	void onPopupOpen();

	void onPopupClose();
}
