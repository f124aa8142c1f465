/*
 * Callback with an argument-free onCancel and an onCompleted that carries a success flag.
 */
package com.android.m6.guestlogin.listener;

public interface IRequestPermisionListener {
    void onCancel();

    void onCompleted(boolean isSuccess);
}
