/*
 * Receives a Facebook SDK Sharer.Result on success, an argument-free cancel, or a
 * FacebookException on error.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 *	Interface for Facebook share results.
 */
public interface M6_FBShareTaskCompleted {
	void onSuccess(Sharer.Result result);

	void onCancel();

	void onError(FacebookException error);
}
