/*
 * An Activity whose lifecycle overrides only call the BaseSeaLogin versions, plus a static
 * ZaloLogin entry point. ZaloLogin checks through M6_LoginRequest for a cached ZL_VN entry. With
 * an entry it verifies the stored login through M6_LoginVerification, and without one it starts a
 * new request through M6_LoginRequest. Both paths wrap the caller's listener and pass onComplete
 * and onError arguments through unchanged.
 */
package vn.com.quadeno.corelogin.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.m6.guestlogin.listener.IZaloLoginListener;

public class M6_LoginManagement extends BaseSeaLogin {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * listener is called without a null check inside both wrappers, so it must be non-null. act
     * serves as the Context for the key lookup.
     */
    public static void ZaloLogin(final Activity act, final IZaloLoginListener listener) {
        // A cached ZL_VN entry sends the call to verification; no entry sends it to a fresh
        // request.
        if (M6_LoginRequest.checkKeyExist(act, M6_LoginConstants.ZL_VN)) {
            M6_LoginVerification.VerifyZaloLogin(act,new IZaloLoginListener() {
                @Override
                public void onError(String message, String errorCode) {
                    listener.onError(message,errorCode);
                }

                @Override
                public void onComplete(String UID, String SessionID, String OauthCode, String socialID) {
                    listener.onComplete(UID,SessionID,OauthCode,socialID);
                }
            });
        } else {
            // Reached when the ZL_VN key holds no string, for example after removeCacheLogin has
            // cleared it.
            M6_LoginRequest.ZaloLogin(act,new IZaloLoginListener() {
                @Override
                public void onComplete(String UID, String SessionID, String OauthCode, String socialID) {
                    listener.onComplete(UID,SessionID,OauthCode,socialID);
                }
                @Override
                public void onError(String message, String errorCode) {
                    listener.onError(message,errorCode);

                }
            });
        }
    }
}
