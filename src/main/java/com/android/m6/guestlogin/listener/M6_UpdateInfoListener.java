/*
 * Callback whose onComplete and onCancel each receive the View that is involved.
 */
package com.android.m6.guestlogin.listener;

import android.view.View;

public interface M6_UpdateInfoListener {
	public void onComplete(View view);

	public void onCancel(View view);
}
