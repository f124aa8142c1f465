package com.android.m6.guestlogin.listener;

/**
 * Told when a web view dialog of the SDK is closed.
 */
public interface IFWebviewListener {
	void onComplete();
}
