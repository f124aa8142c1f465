/*
 * Single-method callback with an argument-free onCancel.
 */
package com.android.m6.guestlogin.listener;

public interface M6_PromotionListener {
	public void onCancel();
}
