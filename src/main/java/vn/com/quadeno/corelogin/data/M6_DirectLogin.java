/*
 * Activity that performs one login chosen by the caller through an ELoginOption intent extra,
 * rather than resuming a saved channel. onCreate reads the option, plus username and password
 * extras into a ZingIDModel for ZINGID_VIA_API, and dispatches to inherited login methods.
 * Successful results go through onSucessful. Failures and Back presses are broadcast to every
 * listener in M6_LoginManager.observers. The ZingID options first re-verify a stored "ZM_VN"
 * session when one exists; otherwise they show the in-activity credential form or log in with the
 * supplied credentials.
 */
package vn.com.quadeno.corelogin.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IForceRGAListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_UpdateInfoListener;
import com.android.m6.guestlogin.ui.UserInfo_Component;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.ShareReference;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quadeno.mb.sdk.R;

import vn.com.quadeno.entity.zingid.ZingIDModel;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

public class M6_DirectLogin extends BaseSeaLogin {

    private void ShowDialog(String msg) {
        MessageDialog dialog = new MessageDialog(M6_DirectLogin.this);
        dialog.setText(msg);
        dialog.show();
    }

    /**
     * Opens the main login activity with the force-protect flag and finishes this one, so Back
     * does not come back here.
     */
    private void forceShowProtectGuestAccount() {
        Intent iNext = new Intent(M6_DirectLogin.this, MTO_MainLoginActivity.class);
        iNext.putExtra(M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT, M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT);
        startActivity(iNext);
        finish();
    }

    /**
     * Notifies each registered observer in turn; msg + "" turns a null message into the text
     * "null", so listeners never receive null.
     */
    private void logincallbackfail(int errortype, String msg) {
        for (M6_LoginManager.OnLoginListener listener : M6_LoginManager.observers) {
            listener.onLoginFailed(errortype, msg + "");
        }
    }

    /**
     * Unlike the auto-login flow, unavailable Play Services is reported to observers as -1001 and
     * the activity closes, with no dialog.
     */
    private void processGoogleLogin() {
        int checkGooglePlay = GooglePlayServicesUtil.isGooglePlayServicesAvailable(M6_DirectLogin.this);
        if (checkGooglePlay != ConnectionResult.SUCCESS) {
            logincallbackfail(-1001, "Google Play Services are not available.");
            finish();
        } else {
            processGoogleSignIn(true);
        }
    }

    /**
     * OK reopens the ZingID form instead of the general login UI, so the user can retry with
     * credentials.
     */
    private void showMessageAutoLogin(Activity context, String msg, String error) {
        final Activity ctx = context;
        final MessageDialog dialog = new MessageDialog(ctx, false, false);
        dialog.setText(msg);
        dialog.onOKbtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                showZingIDUI();

            }
        });
        dialog.show();
    }

    /**
     * show login using ZingID
     */
    private void showZingIDUI() {
        currentScreen = 2005;
        ((TextView) ((RelativeLayout) findViewById(R.id.gateway_root)).findViewById(R.id.title)).setText(getResources().getString(R.string.mto_title_loginzingid));
        RelativeLayout loginContainer = (RelativeLayout) findViewById(R.id.loginContainer);
        loginContainer.getWidth();
        // Hides the option container and shows only the ZingID form, with its back control hidden.
        loginContainer.setVisibility(View.GONE);

        // login zing id
        RelativeLayout loginZingIDForm = (RelativeLayout) findViewById(R.id.loginZingIDForm);
        RelativeLayout back_btn = (RelativeLayout) loginZingIDForm.findViewById(R.id.back_login_form);
        back_btn.setVisibility(View.GONE);
        loginZingIDForm.setVisibility(View.VISIBLE);
        final EditText username = (EditText) loginZingIDForm.findViewById(R.id.userName);
        final EditText password = (EditText) loginZingIDForm.findViewById(R.id.userPass);
        // Prefills the last stored ZingID user ID and clears the password; any exception is
        // ignored, leaving the fields as they were.
        try {
            username.setText(ShareReference.get(M6_DirectLogin.this, M6_LoginRequest.ZINGID_THELASTEST_UID));
            password.setText("");
        } catch (Exception e) {
        }

        Button submitLogin = (Button) loginZingIDForm.findViewById(R.id.submit);
        submitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked after trimming, so input made only of spaces counts as
                // empty and shows a dialog that just dismisses.
                if (TextUtils.isEmpty(username.getText().toString().trim()) || TextUtils.isEmpty(password.getText().toString().trim())) {
                    final MessageDialog dialog = new MessageDialog(M6_DirectLogin.this, false, false);
                    dialog.setText(getResources().getString(R.string.mto_mgs_enter_acc));
                    dialog.onOKbtnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Sends the trimmed credentials to the inherited ZingLogin.
                    ZingLogin(M6_DirectLogin.this, username.getText().toString().trim(), password.getText().toString().trim(), ".9c1665ce33ab2ef1ba1eabda3ebe3721");

                }
            }
        });

    }

    /**
     * Re-verifies a stored ZingID session; success may show the update-info form, and either form
     * button finishes with onSucessful, while failure shows a dialog leading back to the
     * credential form.
     */
    private void verifyZingIDSession() {
        M6_LoginVerification.VerfifyZingID(this, new IZingIDListener() {

            @Override
            public void onSuccess(final String userID, final String extra, final String accname, final String sessionID, final String oauthCode, final String socialID) {
                DialogManager.closeProcessDialog();
                if (!TextUtils.isEmpty(ShareReference.get(M6_DirectLogin.this, M6_LoginConstants.EXT_INFO))) {
                    new UserInfo_Component(M6_DirectLogin.this).createUI(M6_DirectLogin.this, "ZM_VN", new M6_UpdateInfoListener() {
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
                showMessageAutoLogin(M6_DirectLogin.this, message, errorCode + "");
            }
        });
    }

    /**
     * Back is reported as a cancel to every observer before finishing.
     */
    @Override
    public void onBackPressed() {
        for (M6_LoginManager.OnLoginListener listener : M6_LoginManager.observers) {
            listener.onLoginCanceled();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mto_login_activity_newway);

        // Both start as null; id is created only when the option read from the extras is
        // ZINGID_VIA_API.
        ELoginOption direct = null;
        ZingIDModel id = null;
        // A failure while reading the extras is logged and reported to observers as -1001 with the
        // exception message.
        try {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                direct = (ELoginOption) extra.get(".40b6457896533486442e0fd164f6a496");
                if (direct.equals(ELoginOption.ZINGID_VIA_API)) {
                    id = new ZingIDModel();
                    id.userName = extra.getString("MTO_USN");
                    id.passWord = extra.getString("MTO_PW");
                }
            }
        } catch (Exception e) {
            Log.e(Constants.VNG_LOGTAG, e.getMessage());
            logincallbackfail(-1001, e.getMessage());
        }
        // Each option maps to one inherited login routine; GUEST closes the progress dialog before
        // redirecting when the account must be protected.
        switch (direct) {
            case FACEBOOK:
                processFBLogin(true);
                break;
            case GUEST:
                loginGuest(this, ".bc9783a307f341dbb32a9f15e863b012", new IForceRGAListener() {
                    @Override
                    public void onForceProtectGuestAccount() {
                        DialogManager.closeProcessDialog();
                        forceShowProtectGuestAccount();
                    }
                });
                break;
            case GOOGLE:
                processGoogleLogin();
                break;
            case ZALO:
                loginZalo(this, ".e9eea81023fdc4553d10c6af1967831a");
                break;
            case ZINGID:
                // An existing "ZM_VN" key means a saved session is re-verified; without it the
                // credential form is shown.
                if (M6_LoginRequest.checkKeyExist(this, "ZM_VN")) {
                    verifyZingIDSession();
                } else {
                    showZingIDUI();
                }
                break;
            case ZINGID_VIA_API:
                // id is null when it was not filled from the extras; that case is reported as
                // -1002 instead of attempting a login.
                if (id != null) {
                    if (M6_LoginRequest.checkKeyExist(this, "ZM_VN")) {
                        verifyZingIDSession();
                    } else {
                        // Credentials from the extras are trimmed before the API login, matching
                        // the form path.
                        ZingLogin(this, id.userName.trim(), id.passWord.trim(), ".5759960096cfe00e32b0a2e61748605d");
                    }
                } else {
                    logincallbackfail(-1002, "Cannot get ZingID account");
                }
                break;
            // Options not handled above are reported to observers as -10001.
            default:
                logincallbackfail(-10001, "Cannot detect login direct");
                break;
        }
    }
}
