/*
 * Abstract class whose subclasses supply a single argument-free onComplete action.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_ExplainationPermissionListener {
	public abstract void onComplete();
}
