package com.ralravel.zalo.zalosdk.oauth;

/**
 * The channel of a sign-in; its name is what OauthStorage keeps and getLoginChannel returns.
 */
public enum LoginChannel {
	ZALO, FACEBOOK, GOOGLE, ZINGME, GUEST
}
