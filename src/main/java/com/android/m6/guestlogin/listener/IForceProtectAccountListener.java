package com.android.m6.guestlogin.listener;

/**
 * Class thong tin callback tra ve khi bat buoc bao ve account
 */
public interface IForceProtectAccountListener {
    /**
     * Single callback with no arguments; implementers receive no result data.
     */
    void onContinueToGuestLogin();
}
