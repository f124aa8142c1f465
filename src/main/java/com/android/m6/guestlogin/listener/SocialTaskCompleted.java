/*
 * onComplete receives a JSONObject and may throw JSONException to its caller. onFailure receives
 * an error code and a message, and onCancel receives nothing.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This interface use with social tasks.
 */
public interface SocialTaskCompleted {
    void onComplete(JSONObject jsonObject) throws JSONException;

    void onFailure(String error_code, String errMessage);

    void onCancel();
}
