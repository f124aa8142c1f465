/*
 * Callback that passes a JSONArray on completion, or calls onFailure with no details.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

public interface M6_FBTaskCompleted {
	void onComplete(JSONArray resultJson);
	void onFailure();
}
