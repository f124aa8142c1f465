package com.android.m6.guestlogin.listener;

/**
 * Class thong tin callback tra ve khi thuc hien thanh cong va huy dang nhap ZingID
 */
public interface IZingIDListener {

    /**
     * All six parameters are Strings, so swapped arguments still compile; keep this order.
     */
    void onSuccess(String username, String name, String password, String refreshToken, String email, String phone);

    void onFailure(int code, String message);
}
