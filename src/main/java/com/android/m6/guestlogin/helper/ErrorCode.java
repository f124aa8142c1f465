/*
 * Holds SDK result codes and turns four of them into English messages; RESULT_OK,
 * FACEBOOK_LOGIN_ERROR, GOOGLE_LOGIN_ERROR and any unknown code get no message text.
 */
package com.android.m6.guestlogin.helper;

public class ErrorCode {
	public static final int RESULT_OK = 1;
	public static final int UNKNOWN_ERROR = -101;
	public static final int NOT_CONNECTION = -102;
	public static final int INVALID_GAME_CODE = -103;
	public static final int INVALID_API_KEY = -104;
	public static final int FACEBOOK_LOGIN_ERROR = -105;
	public static final int GOOGLE_LOGIN_ERROR = -106;
	public static String getErrorMessage(int errorCode) {
		String mess ="";
		switch (errorCode) {
		case UNKNOWN_ERROR:
			mess = "Unknown error";
			break;
		case NOT_CONNECTION:
			mess = "Internet connection error";
			break;
		case INVALID_GAME_CODE:
			mess = "Your gamecode is invalid";
			break;
		case INVALID_API_KEY:
			mess = "Your APIKEY is invalid";
			break;

		// Unlisted codes fall through to here and return the initial empty text.
		default:
			break;
		}
		return mess;

	}
}
