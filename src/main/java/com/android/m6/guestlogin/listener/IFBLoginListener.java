/*
 * Callback that receives an id, token and name on success, or an error and a message.
 */
package com.android.m6.guestlogin.listener;

public interface IFBLoginListener {
    void onSuccess(String id, String token, String name);

    void onError(String error, String msg);
}
