/*
 * Abstract callback that passes a long user id and an access token, or calls an argument-free
 * onCancel.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_ZaloLoginCompleted {
	public abstract void onComplete(long user_id, String accessToken);
	public abstract void onCancel();
}
