package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

/**
 * Class thong tin callback tra ve khi lay thong tin Zalo profile
 */
public interface IZaloProfileCompleted {
    /**
     * Success receives the profile as a JSONObject. Failure receives an int code and a message.
     */
    void onSuccess(JSONObject jsonObject);
    void onFailure(int responseCode, String msg);
}
