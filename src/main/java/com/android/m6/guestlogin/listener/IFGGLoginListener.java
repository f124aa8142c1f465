package com.android.m6.guestlogin.listener;

/**
 * Class thong tin callback tra ve khi thuc hien thanh cong va huy dang nhap FaceGG
 */
public interface IFGGLoginListener {

    //Method thong tin tra ve khi dang nhap thanh cong
    void onSuccess(String id, String name);

    //Method thong tin tra ve khi dang nhap that bai
    void onError(String error, String msg);
}
