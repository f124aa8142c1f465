package com.android.m6.guestlogin.listener;

/**
 * Class thong tin tra ve khi back ve fragment truoc
 */
public interface IPopBackStackListener {
    /**
     * onZingIDCallback takes six strings whose order must match at every call.
     */
    void onPopBackCompleted(boolean isSuccess);

    void onZingIDCallback(String id, String name, String token, String refreshToken, String email, String phone);
}
