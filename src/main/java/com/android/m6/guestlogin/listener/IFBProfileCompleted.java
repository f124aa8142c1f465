/*
 * Callback that receives a Facebook SDK Profile on success, or a response code and a message.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.Profile;

public interface IFBProfileCompleted {
    void onSuccess(Profile profile);

    void onFailure(int responseCode, String msg);
}
