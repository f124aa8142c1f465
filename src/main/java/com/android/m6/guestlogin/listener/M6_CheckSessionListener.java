/*
 * Single callback that delivers a user id and a session key as strings.
 */
package com.android.m6.guestlogin.listener;

public interface M6_CheckSessionListener {
	public void onResult(String userId, String sessionKey);
}
