/*
 * Ten constants: channel names alongside values such as ALWAYS_SHOW_UI and AUTO_LOGIN.
 */
package com.android.m6.guestlogin.helper;

/**
 * login choice
 */
public enum ELoginOption {

	FACEBOOK,
	ZALO,
	ZINGID,
	ZINGID_VIA_API,
	GUEST,
	GOOGLE,
	LINE,
	ALWAYS_SHOW_UI,
	AUTO_LOGIN,
	AUTO_LOGIN_DETECT_ZALO
}
