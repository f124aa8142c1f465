/*
 * Abstract class whose subclasses supply a single argument-free onCompleted action.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_InitializeCompletely {
    public abstract void onCompleted();
}
