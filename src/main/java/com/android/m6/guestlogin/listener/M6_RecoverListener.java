/*
 * Abstract callback that gives a guest id, name, gaToken and gaJwt, or an error message and a
 * status.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_RecoverListener {
	public abstract void onResult(String guestId, String guestName, String gaToken, String gaJwt);
	public abstract void onError(String errorMessage, String status);
}
