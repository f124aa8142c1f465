package com.android.m6.guestlogin.listener;

/**
 * Class thong tin callback tra ve khi cap nhat thong tin account
 */
public interface IUpdateInformation {

    /**
     * onCompleted carries no data. Failures pass an error string and a message.
     */
    void onCompleted();

    void onError(String error, String msg);
}
