package com.android.m6.guestlogin.listener;

/**
 * Class thong tin callback tra ve khi thuc hien thanh cong va huy dang nhap Zalo
 */
public interface IZaloLoginListener {

    //Method thong tin tra ve khi dang nhap thanh cong
    void onComplete(String zaloId, String name, String token, String refreshToken);

    //Method thong tin tra ve khi dang nhap that bai
    void onError(String error, String msg);
}
