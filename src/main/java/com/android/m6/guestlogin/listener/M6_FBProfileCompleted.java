package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

/**
 *  Interface for Facebook profile results.
 */
public interface M6_FBProfileCompleted {
    /**
     * Only a success callback is declared; the response arrives as a JSONObject.
     */
    void onSuccess(JSONObject response);
}
