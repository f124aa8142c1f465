package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

/**
 *	Interface báº¯t sá»± kiá»‡n Facebook friend.
 */
public interface M6_FBFriendListCompleted {
	/**
	 * Only a success callback is declared; the response arrives as a JSONArray.
	 */
	void onSuccess(JSONArray response);
}
