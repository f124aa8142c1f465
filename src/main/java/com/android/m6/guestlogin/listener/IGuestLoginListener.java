package com.android.m6.guestlogin.listener;

/**
 * Class thong tin callback tra ve khi thuc hien dang nhap AutoRegister
 * thanh cong hoac huy dang nhap AutoRegister
 */
public interface IGuestLoginListener {

    //Method thong tin tra ve khi dang nhap thanh cong
    void onComplete(String ggId, String ggName, String ggPass, String strPartnerInfo);

    //Method thong tin tra ve khi dang nhap that bai
    void onError(String error, String msg);
}
