package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

/**
 * This interface use to push notification about fetch list friend (Zalo).
 */
public interface ZaloFriendsListCompleted {
    /**
     * Three outcomes: a friends JSONArray, failure with status and message, or cancel.
     */
    void onComplete(JSONArray itemsArray);

    void onFailure(String status, String message);

    void onCancel();
}
