/*
 * Maps two configuration error codes to messages naming the manifest meta-data the host app must
 * declare; any other code returns the initial empty text.
 */
package com.android.m6.guestlogin.helper;

public class M6_ErrorCode {
	public static final int ERROR_MISSING_SENDER_ID = -2001;
	public static final int ERROR_MISSING_GAME_ID = -2002;
	public static String getErrorMessage(int errorCode) {
		String mess ="";
		switch (errorCode) {
		case ERROR_MISSING_SENDER_ID:
			mess = "Missing sender_id. Check that <meta-data android:name='sender_id' android:value='\\ xxxxxxxxx'/> is in the <application> element of AndroidManifest.xml";
			break;
		case ERROR_MISSING_GAME_ID:
			mess = "Missing gameID. Check that <meta-data android:name='gameID' android:value='@string/gameID' /> is in the <application> element of AndroidManifest.xml & <string name='gameID'></string> of /res/values/string.xml";
			break;

		// Codes from ErrorCode are not handled here and also get no message.
		default:
			break;
		}
		return mess;

	}
}
