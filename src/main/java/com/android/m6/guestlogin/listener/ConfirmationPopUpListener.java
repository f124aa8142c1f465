/*
 * Abstract class whose subclasses supply the two actions onRetry and onCancel.
 */
package com.android.m6.guestlogin.listener;

public abstract class ConfirmationPopUpListener {

    public abstract void onRetry();

    public abstract void onCancel();
}
