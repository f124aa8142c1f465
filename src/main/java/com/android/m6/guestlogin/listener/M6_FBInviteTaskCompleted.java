/*
 * Receives the outcome of a Facebook SDK GameRequestDialog: its Result on success, an
 * argument-free cancel, or the FacebookException raised.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

/**
 *	Interface for Facebook game request results.
 */
public interface M6_FBInviteTaskCompleted {
	void onSuccess(GameRequestDialog.Result result);

	void onCancel();

	void onError(FacebookException error);
}
