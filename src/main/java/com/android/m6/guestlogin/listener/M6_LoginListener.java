/*
 * Abstract login callback: success passes the user id, session id, otp, access token and machine
 * key, and failure passes a status code and a message.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_LoginListener {
    public abstract void onLoginSuccessful(String userId, String sessionId,
                                           String otp, String guestCenterAccessToken, String machineKey);
    public abstract void onLoginFailed(int statusCode, String statusMessage);

}
