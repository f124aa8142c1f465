package com.android.m6.guestlogin.listener;

/**
 * Interface uses to catch 'forget password' event.
 */
public abstract class M6_ForgetPasswordListner {
    /**
     * Abstract class. Errors pass an error code first, then a message.
     */
    public abstract void onSuccess();
    public abstract void onError(String errorCode, String errMessage);
}
