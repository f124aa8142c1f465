package com.android.m6.guestlogin.listener;

/**
 *	Interface báº¯t sá»± kiá»‡n Ä‘Äƒng nháº­p Zalo.
 */
public interface M6_ZaloTaskCompleted {
	/**
	 * user_id is a long while id is a String. Errors pass an int status.
	 */
	void onComplete(long user_id, String id);
	void onCancel();
	void onError(int status, String msg);
}
