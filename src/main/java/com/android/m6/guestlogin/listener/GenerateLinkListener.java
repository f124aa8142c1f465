/*
 * Callback for generating a link: onCompleted receives the link, and onError receives an error and
 * a message.
 */
package com.android.m6.guestlogin.listener;

public interface GenerateLinkListener {
    void onCompleted(String link);

    void onError(String error, String msg);
}
