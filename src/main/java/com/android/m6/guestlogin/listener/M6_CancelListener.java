/*
 * Callback with two argument-free methods, onCancel and onMapping, and the caller invokes
 * whichever applies.
 */
package com.android.m6.guestlogin.listener;

public interface M6_CancelListener {
	public void onCancel();
	
	public void onMapping();
}
