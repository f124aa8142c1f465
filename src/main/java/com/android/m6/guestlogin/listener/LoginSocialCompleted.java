/*
 * Callback with three outcomes: a long user id with an access token, a cancel, or an argument-free
 * Failure.
 */
package com.android.m6.guestlogin.listener;

public interface LoginSocialCompleted {
    void onComplete(long user_id, String accessToken);
    void onCancel();
    void Failure();
}
