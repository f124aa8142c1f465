/*
 * Activity that, on creation, tries to resume the most recent login channel saved under
 * NEWEST_LOGIN_CHANNEL by re-verifying its stored session, and otherwise falls back to the login
 * UI. Each Verify method hands a listener to M6_LoginVerification. On success it closes the
 * progress dialog, shows the UserInfo_Component form first when the EXT_INFO preference is
 * non-empty, and then reports the login through the inherited onSucessful or HandleGuestLogin. On
 * failure it shows a dialog whose OK button opens the login UI. onCreate shows the authenticate
 * progress before dispatching, because these callbacks are what close it.
 */
package vn.com.quadeno.corelogin.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IFBLoginListener;
import com.android.m6.guestlogin.listener.IForceRGAListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_UpdateInfoListener;
import com.android.m6.guestlogin.ui.UserInfo_Component;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.ShareReference;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quadeno.mb.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

public class M6_AutoLoginHandle extends BaseSeaLogin {

    /**
     * Package name checked with appInstalledOrNot on the direct-request path in onCreate; if it is
     * not installed, the login UI is shown instead.
     */
    private static final String appPackageName = "com.ralravel.zalo";
    private static final String BAN = "4450544b2e42414e";
    /**
     * Starts empty and is overwritten from the intent extras in onCreate; getString can return
     * null, which TextUtils.isEmpty treats the same as empty.
     */
    private String directZaloLogin = "";

    /**
     * Reads the saved "FB_VN" record, takes its socialID and asks the server to verify it before
     * reporting success with the current SDK token.
     */
    private void VerifyFBSession() {
        String fbInfo = M6_LoginConstants.get(M6_AutoLoginHandle.this, "FB_VN");
        String fbId = "";
        // If the saved value is not valid JSON or lacks socialID, the exception is only printed
        // and fbId stays "", which is still sent for verification.
        try {
            JSONObject job = new JSONObject(fbInfo);
            fbId = job.getString("socialID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        M6_LoginVerification.VerfifyFBLogin(M6_AutoLoginHandle.this, fbId, new IFBLoginListener() {

            @Override
            public void onError(String msg, String error) {
                DialogManager.closeProcessDialog();
                showMessageAutoLogin(M6_AutoLoginHandle.this, msg, error);
            }

            @Override
            public void onSuccess(final String userID, final String sessionID, final String FBSocialID) {
                DialogManager.closeProcessDialog();

                // A non-empty EXT_INFO means the update-info form is shown first; onComplete and
                // onCancel both continue to the same success call, so closing the form never
                // blocks the login.
                if (!TextUtils.isEmpty(ShareReference.get(M6_AutoLoginHandle.this, M6_LoginConstants.EXT_INFO))) {
                    new UserInfo_Component(M6_AutoLoginHandle.this).createUI(M6_AutoLoginHandle.this, "FB_VN", new M6_UpdateInfoListener() {
                        @Override
                        public void onComplete(View view) {
                            // Display name and token come from the SDK's current Profile and
                            // AccessToken, not from the callback; the expiry is sent as epoch
                            // milliseconds turned into a string, with an empty extra field and the
                            // verified social ID last.
                            onSucessful(userID, Profile.getCurrentProfile().getName(), sessionID, "FB_VN",
                                    AccessToken.getCurrentAccessToken().getToken(), AccessToken.getCurrentAccessToken().getExpires().getTime() + "", "", FBSocialID);
                        }

                        @Override
                        public void onCancel(View view) {
                            onSucessful(userID, Profile.getCurrentProfile().getName(), sessionID, "FB_VN",
                                    AccessToken.getCurrentAccessToken().getToken(), AccessToken.getCurrentAccessToken().getExpires().getTime() + "", "", FBSocialID);
                        }
                    });

                } else {
                    onSucessful(userID, Profile.getCurrentProfile().getName(), sessionID, "FB_VN", AccessToken.getCurrentAccessToken().getToken(),
                            AccessToken.getCurrentAccessToken().getExpires().getTime() + "", "", FBSocialID);
                }
            }
        });
    }

    /**
     * Guest verification ends in HandleGuestLogin rather than onSucessful, passing the form's
     * view, or null when no form was shown; its IForceRGAListener sends the user to the
     * protect-account screen.
     */
    private void VerifyGuestSession() {
        M6_LoginVerification.VerifyGuestLogin(M6_AutoLoginHandle.this, new IGuestLoginListener() {
            @Override
            public void onComplete(final String uID, final String SessionID, final String AccountName, final String hasprotected) {
                DialogManager.closeProcessDialog();
                if (!TextUtils.isEmpty(ShareReference.get(M6_AutoLoginHandle.this, M6_LoginConstants.EXT_INFO))) {
                    new UserInfo_Component(M6_AutoLoginHandle.this).createUI(M6_AutoLoginHandle.this, "GU_VN", new M6_UpdateInfoListener() {
                        @Override
                        public void onComplete(View view) {
                            HandleGuestLogin(view, M6_AutoLoginHandle.this, uID, SessionID, AccountName, hasprotected, new IForceRGAListener() {
                                @Override
                                public void onForceProtectGuestAccount() {
                                    forceShowProtectGuestAccount();
                                }
                            });

                        }

                        @Override
                        public void onCancel(View view) {
                            HandleGuestLogin(view, M6_AutoLoginHandle.this, uID, SessionID, AccountName, hasprotected, new IForceRGAListener() {
                                @Override
                                public void onForceProtectGuestAccount() {
                                    forceShowProtectGuestAccount();
                                }
                            });
                        }
                    });

                } else {
                    HandleGuestLogin(null, M6_AutoLoginHandle.this, uID, SessionID, AccountName, hasprotected, new IForceRGAListener() {
                        @Override
                        public void onForceProtectGuestAccount() {
                            forceShowProtectGuestAccount();
                        }
                    });
                }
            }

            @Override
            public void onError(String msg, String error) {
                DialogManager.closeProcessDialog();
                showMessageAutoLogin(M6_AutoLoginHandle.this, msg, error);
            }

        });
    }

    /**
     * The Zalo success path reopens the progress dialog just before onSucessful and passes an
     * empty display name, with the returned Oauthcode in the token position.
     */
    private void VerifyZaloSession() {
        M6_LoginVerification.VerifyZaloLogin(M6_AutoLoginHandle.this, new IZaloLoginListener() {

            @Override
            public void onComplete(final String uID, final String SessionID, final String Oauthcode, final String socialID) {
                DialogManager.closeProcessDialog();
                if (!TextUtils.isEmpty(ShareReference.get(M6_AutoLoginHandle.this, M6_LoginConstants.EXT_INFO))) {
                    new UserInfo_Component(M6_AutoLoginHandle.this).createUI(M6_AutoLoginHandle.this, "ZL_VN", new M6_UpdateInfoListener() {
                        @Override
                        public void onComplete(View view) {
                            DialogManager.showProgress();
                            onSucessful(uID, "", SessionID, "ZL_VN", Oauthcode, "", "", socialID);
                        }

                        @Override
                        public void onCancel(View view) {
                            DialogManager.showProgress();
                            onSucessful(uID, "", SessionID, "ZL_VN", Oauthcode, "", "", socialID);
                        }
                    });

                } else {
                    DialogManager.showProgress();
                    onSucessful(uID, "", SessionID, "ZL_VN", Oauthcode, "", "", socialID);
                }

            }

            @Override
            public void onError(String msg, String error) {
                DialogManager.closeProcessDialog();
                showMessageAutoLogin(M6_AutoLoginHandle.this, msg, error);
            }
        });

    }

    /**
     * ZingID verification reports failure with an int code, which is turned into a string for the
     * message dialog; success passes the account name and oauthCode on to onSucessful.
     */
    private void VerifyZingIDSession() {
        M6_LoginVerification.VerfifyZingID(this, new IZingIDListener() {

            @Override
            public void onSuccess(final String userID, final String extra, final String accname, final String sessionID, final String oauthCode, final String socialID) {
                DialogManager.closeProcessDialog();
                if (!TextUtils.isEmpty(ShareReference.get(M6_AutoLoginHandle.this, M6_LoginConstants.EXT_INFO))) {
                    new UserInfo_Component(M6_AutoLoginHandle.this).createUI(M6_AutoLoginHandle.this, "ZM_VN", new M6_UpdateInfoListener() {
                        @Override
                        public void onComplete(View view) {
                            onSucessful(userID, accname, sessionID, "ZM_VN", oauthCode, "", "", socialID);
                        }

                        @Override
                        public void onCancel(View view) {
                            onSucessful(userID, accname, sessionID, "ZM_VN", oauthCode, "", "", socialID);
                        }
                    });
                } else {
                    onSucessful(userID, accname, sessionID, "ZM_VN", oauthCode, "", "", socialID);
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
                DialogManager.closeProcessDialog();
                showMessageAutoLogin(M6_AutoLoginHandle.this, message, errorCode + "");
            }
        });
    }

    /**
     * Hands control to the main login activity with the force-protect flag, stored under a key
     * equal to its own value, then finishes so Back does not return to this screen.
     */
    private void forceShowProtectGuestAccount() {
        Intent iNext = new Intent(M6_AutoLoginHandle.this, MTO_MainLoginActivity.class);
        iNext.putExtra(M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT, M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT);
        startActivity(iNext);
        finish();
    }

    private void forceShowUpdateInfo(final String loginType) {
        Intent iNext = new Intent(M6_AutoLoginHandle.this, MTO_MainLoginActivity.class);
        iNext.putExtra(M6_LoginConstants.FORCE_UPDATE_INFO, M6_LoginConstants.FORCE_UPDATE_INFO);
        iNext.putExtra(M6_LoginConstants.AUTO_LOGIN_TYPE, loginType);
        startActivity(iNext);
        finish();
    }

    /**
     * Any result other than SUCCESS from the Play Services check, such as services missing or
     * needing an update, shows a message dialog; otherwise sign-in is delegated to the inherited
     * processGoogleSignIn with true.
     */
    private void processGoogleLogin() {
        int checkGooglePlay = GooglePlayServicesUtil.isGooglePlayServicesAvailable(M6_AutoLoginHandle.this);
        if (checkGooglePlay != ConnectionResult.SUCCESS) {
            showMessageAutoLogin(M6_AutoLoginHandle.this, "Google Play Services are not available.", "");
        } else {
            processGoogleSignIn(true);
        }
    }

    /**
     * Static, so it gets the Activity explicitly; the error argument is not shown, only msg is.
     */
    private static void showMessageAutoLogin(Activity context, String msg, String error) {
        final Activity ctx = context;
        final MessageDialog dialog = new MessageDialog(ctx, false, false);
        dialog.setText(msg);
        dialog.onOKbtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Dismissing with OK falls back to manual login via showLoginUI, so a failed
                // auto-login never leaves the user on a blank screen.
                showLoginUI(ctx);
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Auto Login Here!");
        System.out.println("The lastest login type: " + M6_LoginConstants.get(M6_AutoLoginHandle.this, M6_LoginConstants.NEWEST_LOGIN_CHANNEL));
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mto_login_activity_newway);

        // Extras are read only to detect a direct login request; with no extras, directZaloLogin
        // keeps its empty value.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            directZaloLogin = extra.getString(".862fdca01d94776c00476baefaf3a1f1");
        }

        // Progress is shown before dispatching; the verify callbacks close it on both success and
        // error.
        DialogManager.showProgressAuthenticate();

        // The empty check guards the String switch, which would throw on null; an unknown saved
        // channel reaches the default branch and shows the login UI.
        if (!TextUtils.isEmpty(M6_LoginConstants.get(M6_AutoLoginHandle.this, M6_LoginConstants.NEWEST_LOGIN_CHANNEL))) {
            switch (M6_LoginConstants.get(M6_AutoLoginHandle.this, M6_LoginConstants.NEWEST_LOGIN_CHANNEL)) {
                case "FB_VN":
                    VerifyFBSession();
                    break;
                case "GU_VN":
                    VerifyGuestSession();
                    break;
                case "ZL_VN":
                    VerifyZaloSession();
                    break;
                case "ZM_VN":
                    VerifyZingIDSession();
                    break;
                case "GG_VN":
                    processGoogleLogin();
                    break;
                default:
                    showLoginUI(this);
                    break;
            }
        } else {

            // With no saved channel, a new login is requested only when the extra matches the
            // expected value (ignoring case) and the checked package is installed; every other
            // case opens the login UI.
            if (!TextUtils.isEmpty(directZaloLogin) && directZaloLogin.equalsIgnoreCase(".862fdca01d94776c00476baefaf3a1f1")) {
                if (appInstalledOrNot(M6_AutoLoginHandle.this, appPackageName)) {
                    requestnewLoginZalo(this, ".862fdca01d94776c00476baefaf3a1f1");
                } else {
                    showLoginUI(this);
                }
            } else {
                showLoginUI(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
