/*
 * Callback that passes a JSONObject on success, or calls onFailure with no details.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

public interface M6_TaskCompleted {
	void onSuccess(JSONObject result);
	void onFailure();
}
