package com.ralravel.zalo.zalosdk.oauth;

/**
 * A permission that requestPermissions asks the Zalo app for; its name is sent.
 */
public enum Permissions {
	FRIEND_LIST, SEND_MESSAGE, POST_FEED
}
