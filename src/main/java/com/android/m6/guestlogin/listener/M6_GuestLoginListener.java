/*
 * Delivers the account id, name, access key and int authentication type, or a status and an error.
 */
package com.android.m6.guestlogin.listener;

public interface M6_GuestLoginListener {
	public void onResult(String accountId, String accountName, String accessKey, int authenticationType);
	public void onError(String status, String error);
}
