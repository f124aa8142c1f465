package com.android.m6.guestlogin.listener;

/**
 * Class thong tin tra ve khi nhan nut back
 */
public interface IOnBackPressedListener {
    /**
     * Callback with no arguments; implementers receive no details about the key event.
     */
    void onBackKeyPressed();
}
