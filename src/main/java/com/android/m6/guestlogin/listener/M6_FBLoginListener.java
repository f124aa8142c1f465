package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 *	Interface báº¯t sá»± kiá»‡n Ä‘Äƒng nháº­p FaceBook.
 */
public interface M6_FBLoginListener {
    /**
     * Three outcomes, matching the Facebook SDK callback: LoginResult, cancel, or
     * FacebookException.
     */
    void onSuccess(LoginResult loginResult);

    void onCancel();

    void onError(FacebookException error);

}
