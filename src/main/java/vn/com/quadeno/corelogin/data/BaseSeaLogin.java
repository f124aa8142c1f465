/*
 * Base login screen that runs guest, Google, Facebook, Zalo and ZingLogin sign-ins and passes
 * successful logins into onSucessful. Guest, Google, Facebook and Zalo first test
 * M6_LoginRequest.checkKeyExist for their channel key, then either verify the cached login or
 * request a new one. On success, a non-empty EXT_INFO value puts a UserInfo_Component form in
 * front, and both of its buttons continue the login. onSucessful records the channel and session,
 * fires tracking calls, asks the server for a promotion popup, then tells
 * M6_LoginManager.observers and finishes; failures go to dialogs or logincallbackfail. A static
 * stack of live instances, pushed in onCreate and removed in onDestroy, backs getCurrentActivity,
 * and the field flag coordinates the Zalo profile callback with its timeout.
 */
package vn.com.quadeno.corelogin.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IFBLoginListener;
import com.android.m6.guestlogin.listener.IFGGLoginListener;
import com.android.m6.guestlogin.listener.IForceRGAListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_ForgetPasswordListner;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_PromotionListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.listener.M6_UpdateInfoListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_Installation;
import com.android.m6.guestlogin.ui.GrossPromotion;
import com.android.m6.guestlogin.ui.UserInfo_Component;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.Stack;

import cz.msebera.android.httpclient.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

/**
 * Subclasses get the protected login entry points: loginGuest, loginZalo, processGoogleSignIn,
 * processFBLogin, ZingLogin and the guest account helpers. onCreate must run before any of them,
 * because it creates the Facebook CallbackManager and the Google client they rely on. Extending
 * FragmentActivity is what lets enableAutoManage bind the Google client to this screen.
 */
public abstract class BaseSeaLogin extends FragmentActivity {
 

    /**
     * Request code that processGoogleSignIn passes to startActivityForResult and that
     * onActivityResult matches to decode the Google sign-in result; results with any other code go
     * only to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * onActivityResult forwards every result to this Facebook callback manager. initFBSDK
     * registers the login callback on whatever instance this field holds at that moment, so any
     * replacement must happen before initFBSDK is called.
     */
    private CallbackManager callbackManager;
    /**
     * Static, so it spans all instances of every subclass. Each instance is pushed in onCreate and
     * removed in onDestroy, and the stack object itself is the lock for all three accesses.
     */
    private static Stack <BaseSeaLogin> mZActivitiesStack = new Stack <BaseSeaLogin>();
    // Google sign-in
    private static GoogleSignInOptions gso = null;
    /**
     * Built in onCreate, so it always belongs to this login activity.
     */
    private GoogleApiClient mGoogleApiClient = null;
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
    /**
     * Set by processGoogleSignIn. When true, pressing OK on a Google error dialog also reports
     * -1001 to the observers and closes the screen; when false, the dialog only dismisses and the
     * user stays here.
     */
    private boolean gg_autoLogin = false;
    /**
     * Set to 2006 each time a UserInfo_Component form is shown before a login completes;
     * subclasses can read it.
     */
    protected int currentScreen;
    public static boolean flagIsDisplayForceDialog = false;
    /**
     * Static hook set in onSucessful when the server asks for a promotion; its onCancel is what
     * finally notifies the observers, clears this field and finishes the screen.
     */
    public static M6_PromotionListener promotionListener = null;
    private static LoadingDialog loading = null;

    private static final String GU = "GU_m";
    /**
     * FileUtils key whose stored JSON carries the "counter" limit that HandleGuestLogin compares
     * against the local guest login counter.
     */
    private static final String BAN = "4450544b2e42414e";
    private static final String GU_c = "GU_c";
    /**
     * ShareReference keys under which requestToken4Business stores the Facebook email and the
     * current access token.
     */
    private static final String FB_EMAIL = "fbEmail";
    private static final String FB_TOKEN = "fbToken";

    /**
     * Returns the activity on top of the stack, guarded by synchronization.
     */
    public static Activity getCurrentActivity() {
        // When the stack is empty, falls back to GlobalData.getOwnerActivity(); otherwise returns
        // the most recently created instance that is still alive.
        synchronized (mZActivitiesStack) {
            Activity activity = mZActivitiesStack == null ? GlobalData.getOwnerActivity()
                : (mZActivitiesStack.size() == 0 ? GlobalData.getOwnerActivity()
                    : mZActivitiesStack.peek());
            return activity;
        }
    }

 

    /**
     * Sends the Google account to the backend. With a cached "GG_VN" login it verifies that login
     * through M6_LoginVerification; otherwise it requests a new one with the account id and the
     * token argument. As handleSignInResult calls it, _authencode receives the server auth code
     * and _token receives the ID token. Both listeners behave the same way, and any exception
     * thrown while starting either request is caught and ignored here.
     */
    private void handleDetailGoogleSignIn(String _authencode, String _token, String _gguserID,
        String _UserName) {
        try {
            if (M6_LoginRequest.checkKeyExist(this, "GG_VN")) {
                M6_LoginVerification
                    .VerfifyGoogleLogin(this, new IFGGLoginListener() {
                        // On failure the cached GG_VN entries are removed through
                        // cleanChannelLogin before the dialog appears. The dialog text is the
                        // error code placed directly in front of the message, so code "-5" with
                        // message "Expired" shows as "-5Expired".
                        public void onError(String mgs, final String errorCode) {
                            LogIUtils.sendLogLoginFail("GG_VN",
                                BaseSeaLogin.this,
                                errorCode, mgs, "");
                            cleanChannelLogin("GG_VN");
                            String errorMsg=errorCode+mgs;
                            final MessageDialog dialog = new MessageDialog(
                                BaseSeaLogin.this, false, false);

                            dialog.setText(errorMsg);
                            dialog.onOKbtnClick(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Only an automatic sign-in reports the failure to the
                                    // observers and closes the screen; in a manual one the dialog
                                    // just dismisses.
                                    if (gg_autoLogin) {
                                        logincallbackfail(-1001, mgs);
                                        finish();
                                    }
                                }
                            });
                            dialog.show();

                        }

                        @Override
                        public void onSuccess(String _userID, String _SessionID) {
                            // The progress dialog is closed before the optional form is shown.
                            // Completing and cancelling the form both continue to
                            // GoogleLoginCompletely with the same values, so the form never stops
                            // the login.
                            DialogManager.closeProcessDialog();
                            String _ExtString = ShareReference
                                .get(BaseSeaLogin.this,
                                    M6_LoginConstants.EXT_INFO);
                            // Only a non-empty EXT_INFO value shows the form; an empty or absent
                            // one goes straight to GoogleLoginCompletely.
                            if (!TextUtils.isEmpty(_ExtString)) {
                                UserInfo_Component component = new UserInfo_Component(
                                    BaseSeaLogin.this);
                                currentScreen = 2006;
                                component
                                    .createUI(
                                        BaseSeaLogin.this,
                                        "GG_VN",
                                        new M6_UpdateInfoListener() {

                                            @Override
                                            public void onComplete(
                                                View _component) {
                                                GoogleLoginCompletely(
                                                    _userID, _SessionID,
                                                    _UserName,
                                                    _token, _authencode,
                                                    _gguserID);
                                            }

                                            @Override
                                            public void onCancel(
                                                View _component) {
                                                GoogleLoginCompletely(
                                                    _userID, _SessionID,
                                                    _UserName,
                                                    _token, _authencode,
                                                    _gguserID);
                                            }
                                        });
                            } else
                                GoogleLoginCompletely(_userID,
                                    _SessionID, _UserName,
                                    _token,
                                    _authencode, _gguserID);
                        }

                    });
            } else {
                // New Google login: the backend receives the account id (_gguserID) and the ID
                // token (_token). The error and success handling match the verification branch
                // above line for line.
                M6_LoginRequest.requestGoogleLogin(BaseSeaLogin.this, _gguserID, _token,
                    new IFGGLoginListener() {

                        @Override
                        public void onError(String mgs, final String errorCode) {
                            LogIUtils.sendLogLoginFail("GG_VN",
                                BaseSeaLogin.this, errorCode,
                                mgs, "");
                            cleanChannelLogin("GG_VN");
                            String errorMsg=errorCode+mgs;
                            final MessageDialog dialog = new MessageDialog(
                                BaseSeaLogin.this, false, false);
                            dialog.setText(errorMsg);
                            dialog.onOKbtnClick(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (gg_autoLogin) {
                                        logincallbackfail(-1001, mgs);
                                        finish();
                                    }
                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onSuccess(String _userID, String _SessionID) {
                            DialogManager.closeProcessDialog();
                            String _ExtString = ShareReference
                                .get(BaseSeaLogin.this,
                                    M6_LoginConstants.EXT_INFO);
                            if (!TextUtils.isEmpty(_ExtString)) {

                                UserInfo_Component component = new UserInfo_Component(
                                    BaseSeaLogin.this);

                                currentScreen = 2006;
                                component
                                    .createUI(
                                        BaseSeaLogin.this,
                                        "GG_VN",
                                        new M6_UpdateInfoListener() {

                                            @Override
                                            public void onComplete(
                                                View _component) {
                                                GoogleLoginCompletely(
                                                    _userID, _SessionID,
                                                    _UserName,
                                                    _token, _authencode,
                                                    _gguserID);
                                            }

                                            @Override
                                            public void onCancel(
                                                View _component) {

                                                GoogleLoginCompletely(
                                                    _userID, _SessionID,
                                                    _UserName,
                                                    _token, _authencode,
                                                    _gguserID);
                                            }
                                        });
                            } else
                                GoogleLoginCompletely(_userID,
                                    _SessionID, _UserName,
                                    _token,
                                    _authencode, _gguserID);
                        }

                    });
            }
        } catch (Exception ex){

        }
    }

    /**
     * Finishes a Google login in a fixed order. It first saves the channel and user id in the
     * private preferences file, then caches a JSON login record under "GG_VN_", and only then
     * hands off to onSucessful. Traced from handleSignInResult, idToken holds the ID token and
     * _auth the server auth code. onSucessful therefore receives the ID token as access token, an
     * empty expiry, the server auth code as custom value and the account id as social id.
     */
    private void GoogleLoginCompletely(String guid, String ssid,
        String _username, String idToken, String _auth, String _sociralid) {
        storeLastestSupport(BaseSeaLogin.this, "GG_VN",
            guid);
        storeGGChannelLogin(guid, ssid, "GG_VN", _username,
            idToken, _auth);

        onSucessful(guid, _username, ssid, "GG_VN",
            idToken, "", _auth, _sociralid);
    }

    /**
     * Returns true when PackageManager knows a package with this name; NameNotFoundException is
     * the only outcome that yields false. GET_ACTIVITIES only widens what is loaded, not the check
     * itself.
     */
    protected boolean appInstalledOrNot(Activity _act, String uri) {
        PackageManager pm = _act.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Unpacks the Google result: display name, account id, ID token and server auth code. The ID
     * token lands in the variable named authencode and the server auth code in token, and
     * handleDetailGoogleSignIn receives them in that crossed order. Failures show a dialog whose
     * OK works like the backend error dialogs: only an automatic sign-in reports -1001 and
     * finishes.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(Constants.VNG_LOGTAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            String accName = acct.getDisplayName();
            acct.getEmail();
            String gmail = acct.getId();
            String authencode = acct.getIdToken();
            String token = acct.getServerAuthCode();
            ShareReference.get(getApplicationContext(), Constants.COUNTRY_LOGIN);
            handleDetailGoogleSignIn(token, authencode, gmail, accName);
        } else {
            // Status 12501 gets a fixed explanatory text instead of the raw status; every other
            // failure shows the status object's string form after "GoogleSignInResult: ".
            if (result.getStatus().getStatusCode() == 12501) {
                String errorMSG="We've seen similar error in firebase-auth where the problem was that the keystore SHA-1 was mismatched compared to the Firebase console.";
                final MessageDialog dialog = new MessageDialog(BaseSeaLogin.this, false, false);
                dialog.setText(errorMSG);
                dialog.onOKbtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (gg_autoLogin) {
                            logincallbackfail(-1001,
                                errorMSG);
                            finish();
                        }
                    }
                });
                dialog.show();
            } else {
                String errorMSG="GoogleSignInResult: " + result.getStatus() ;
                final MessageDialog dialog = new MessageDialog(BaseSeaLogin.this, false, false);
                dialog.setText(errorMSG);
                dialog.onOKbtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (gg_autoLogin) {
                            logincallbackfail(-1001,
                                errorMSG);
                            finish();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Completes a Zalo login once the profile step is over. The display name comes from the
     * profile's "name"; a null profile, or one without "name" (getString then throws
     * JSONException), yields an empty name. In all three cases onSucessful gets ZL_VN, the OAuth
     * code as access token and the social id, so a missing profile never stops the login.
     */
    private void HandleZaloLogin(JSONObject profile, String uid,
                                 String ssid, String Oauthcode, String socialid) {
        try {
            DialogManager.showProgress();
            if (profile != null) {
                String profileName = profile
                    .getString("name");
                onSucessful(uid, profileName,
                    ssid, "ZL_VN", Oauthcode, "",
                    "", socialid);
            } else {
                Log.d(Constants.VNG_LOG,
                      "ZaloSDK.Instance.getProfile is not response");
                String name = "";

                onSucessful(uid, name,
                    ssid, "ZL_VN", Oauthcode, "",
                    "", socialid);
            }

        } catch (JSONException e) {
            Log.e(Constants.VNG_LOGTAG, e.getMessage());
            String name = "";
            onSucessful(uid, name, ssid,
                "ZL_VN", Oauthcode, "", "", socialid);

        }
    }

    /**
     * Pushes this screen onto the shared stack first, so getCurrentActivity sees it during the
     * rest of setup. The Facebook SDK is initialised before CallbackManager is created, and
     * RESULT_CANCELED stays the result until something else sets one. Failures of app event and
     * conversion reporting are caught and ignored, so neither stops the screen from being set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (mZActivitiesStack) {
            if (mZActivitiesStack == null) {
                mZActivitiesStack = new Stack <>();
            }
            mZActivitiesStack.push(this);
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setResult(RESULT_CANCELED);
        try {
            AppEventsLogger.activateApp(this);
        } catch (Exception ex) {
        }
        try {
            // Conversion report using the id and label that Utilities.retrieveKey reads under
            // "conversion_id" and "mto_label", with value "0" and the repeatable flag set to true.
            AdWordsConversionReporter.reportWithConversionId(
                getApplicationContext(),
                Utilities.retrieveKey(getApplicationContext(),
                    "conversion_id"),
                Utilities.retrieveKey(getApplicationContext(),
                    "mto_label"), "0", true);
        } catch (Exception e) {
        }


        setResult(RESULT_CANCELED);
        // The same web client id goes to both requestIdToken and requestServerAuthCode, and the
        // app data Drive scope is requested along with email. gso is static, so each onCreate
        // rebuilds it and the most recent build wins.
        String clientid = Constants.Client_Id_Web_App_Type(getApplicationContext());
        // Setup web client for Google
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
            .requestIdToken(clientid)
            .requestServerAuthCode(clientid)
            .requestEmail()
            .build();
        try {
            // enableAutoManage needs a FragmentActivity and ties the client's connect and
            // disconnect to this activity's lifecycle. If building fails, mGoogleApiClient stays
            // null.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    // Connection failures are ignored; this listener shows nothing to the user.
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                }) /* FragmentActivity */
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Google sign-in results are decoded only for RC_SIGN_IN. Every result, Google's included, is
     * also handed to callbackManager, which the Facebook login started in processFBLogin needs in
     * order to deliver its callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_SIGN_IN:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
                break;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removing by object rather than popping keeps the stack correct when screens are destroyed
     * out of order, for example an older instance finishing while a newer one is still on top.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (mZActivitiesStack) {
            mZActivitiesStack.remove(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A network that is still connecting counts as available, so a later request can still fail.
     * No active network at all returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
            = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts MTO_MainLoginActivity and finishes the given activity, so the caller's screen is
     * replaced rather than left underneath. The progress dialog is closed first.
     */
    protected static void showLoginUI(Activity _currentActivity) {
        DialogManager.closeProcessDialog();
        Intent intent = new Intent(_currentActivity,
            MTO_MainLoginActivity.class);
        _currentActivity.startActivity(intent);
        _currentActivity.finish();
    }

    /**
     * One-button message dialog whose OK only dismisses it; the current flow stays where it was.
     */
    protected static void showMessage(Activity _activity, String _message,
                                      String _errorCode) {
        final MessageDialog dialog = new MessageDialog(_activity, false, false);
        dialog.setText(_message);

        dialog.onOKbtnClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Like showMessage, but OK also sends the user back to MTO_MainLoginActivity through
     * showLoginUI, which finishes _activity.
     */
    protected static void showMessageForceLogin(final Activity _activity,
                                                String _message, String _errorCode) {
        final MessageDialog dialog = new MessageDialog(_activity, false, false);
        dialog.setText(_message);

        dialog.onOKbtnClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showLoginUI(_activity);
            }
        });
        dialog.show();
    }

    /**
     * Logs out of Facebook once when the session value "IS_LOGOUT" is "1", then writes "0" through
     * ShareReference.set. A missing or non-numeric value makes parseInt throw; the exception is
     * caught and ignored, so nothing happens.
     */
    protected void checkLogOut() {
        Debug.infomation("sdkdev", "call logout");
        try {
            int is_logout = Integer.parseInt(ShareReference.getSes(this,
                "IS_LOGOUT"));
            if (is_logout == 1) {
                LoginManager.getInstance().logOut();
                ShareReference.set(this, "0", "IS_LOGOUT");
            } else {
                // nothing to do
                System.out.println("nothing to do");
            }

        } catch (Exception ex) {
        }
    }


    /**
     * Guest entry point. A cached "GU_VN" login is verified, and that path applies the protection
     * counter and may ask _listener to force protection; otherwise a new guest id is requested.
     * For example, on a fresh install no key exists, so requestnewuserIDGuestLogin runs and
     * _listener is not used.
     */
    protected void loginGuest(Activity _activity, String _type,
        IForceRGAListener _listener) {
        DialogManager.showProgress();
        // check cache
        if (M6_LoginRequest.checkKeyExist(_activity,
            "GU_VN")) {
            verifyuserIDGuest(_activity, _type, _listener);
        } else {
            requestnewuserIDGuestLogin(_activity, _type);

        }

    }


    /**
     * Zalo entry point. With a cached "ZL_VN" login the backend verification runs, then the Zalo
     * profile is fetched and raced against a 5-second fallback through flag. Without one,
     * requestnewLoginZalo does a fresh login with the same directtype.
     */
    protected void loginZalo(final Activity act, final String directtype) {
        DialogManager.showProgress();
        if (M6_LoginRequest.checkKeyExist(act, "ZL_VN")) {
            Log.d(Constants.VNG_LOG,
                  "VerifyZaloLogin");
            M6_LoginVerification
                .VerifyZaloLogin(act,
                                 new IZaloLoginListener() {

                                     @Override
                                     public void onComplete(String uid,
                                                            String ssid,
                                                            final String Oauthcode,
                                                            final String socialid) {
                                         // Profile fields requested from ZaloSDK; HandleZaloLogin
                                         // reads only "name".
                                         String fields[] = new String[]{"id", "birthday", "gender", "picture", "name"};
                                         // Reset before each profile request, so a flag left true
                                         // by an earlier attempt does not suppress this attempt's
                                         // callbacks.
                                         flag = false;
                                         ZaloSDK.Instance.getProfile(act, new ZaloOpenAPICallback(){
                                             @Override
                                             public void onResult(JSONObject profile) {
                                                 // If the fallback already completed the login with a
                                                 // null profile, a late profile must not start a
                                                 // second one. Example: the fallback fires at 5 s,
                                                 // the profile arrives at 7 s, and this check
                                                 // returns.
                                                 if (flag) {
                                                     return;
                                                 }
                                                 DialogManager.closeProcessDialog();
                                                 flag = true;
                                                 String ExtString = ShareReference
                                                     .get(act,
                                                          M6_LoginConstants.EXT_INFO);
                                                 // Same optional-form step as the other channels;
                                                 // both buttons continue to HandleZaloLogin with the
                                                 // profile that arrived.
                                                 if (!TextUtils.isEmpty(ExtString)) {
                                                     UserInfo_Component component = new UserInfo_Component(
                                                         act);
                                                     currentScreen = 2006;
                                                     component
                                                         .createUI(
                                                             act,
                                                             "ZL_VN",
                                                             new M6_UpdateInfoListener() {

                                                                 @Override
                                                                 public void onComplete(
                                                                     View component) {
                                                                     HandleZaloLogin(
                                                                         profile, uid, ssid,
                                                                         Oauthcode, socialid);

                                                                 }

                                                                 @Override
                                                                 public void onCancel(
                                                                     View component) {
                                                                     HandleZaloLogin(
                                                                         profile, uid, ssid,
                                                                         Oauthcode, socialid);
                                                                 }
                                                             });
                                                 } else {
                                                     HandleZaloLogin(profile, uid, ssid, Oauthcode,
                                                                     socialid);

                                                 }

                                             }
                                         }, fields);

                                         // Go on without the profile if it has not arrived after 5 seconds
                                         Handler handler = new Handler();
                                         // The Handler is bound to the calling thread's Looper, so
                                         // the fallback runs on that thread. Example: a profile at
                                         // 2 s sets flag, and the check at 5 s finds it true and
                                         // does nothing. If no profile has arrived by 5 s,
                                         // HandleZaloLogin(null, ...) continues with an empty
                                         // name.
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {

                                                 if(!flag){
                                                     flag = true;
                                                     DialogManager.closeProcessDialog();

                                                     HandleZaloLogin(
                                                         null, uid, ssid,
                                                         Oauthcode, socialid);
                                                 }

                                             }
                                         }, 5000);



                                     }

                                     @Override
                                     public void onError(String message,
                                                         String errorCode) {
                                         DialogManager.closeProcessDialog();
                                         LogIUtils.sendLogLoginFail("ZL_VN",
                                                                    act, errorCode,
                                                                    message, "");
                                         // When directtype equals this marker string, the failure
                                         // is only reported to the observers with the error code
                                         // as text. No dialog is shown and the screen is not
                                         // finished. Any other value shows the Zalo message in a
                                         // dialog.
                                         if(directtype.equalsIgnoreCase(".e9eea81023fdc4553d10c6af1967831a")){
                                             logincallbackfail(-1001, errorCode);
                                         }else{
                                             MessageDialog dialog = new MessageDialog(act,
                                                                                      false,
                                                                                      false);
                                             dialog.setText(message);
                                             dialog
                                                 .onOKbtnClick(new View.OnClickListener() {

                                                     @Override
                                                     public void onClick(
                                                         View view) {
                                                         dialog.dismiss();
                                                     }
                                                 });
                                             dialog.show();

                                         }

                                     }

                                 });
        } else {
            Log.d(Constants.VNG_LOG,
                  "requestnewLoginZalo");
            requestnewLoginZalo(act,directtype);

        }
    }

    /**
     * Shared by the Zalo profile callbacks and the timeout fallback. Reset before each profile
     * request; once it is true, neither the fallback nor a late profile callback goes on.
     */
    boolean flag = false;



    /**
     * Sends a password reset request for the trimmed email; _email must not be null, because it is
     * trimmed before the request. Success shows the mto_txtmsg_resetpassword text formatted with
     * that email, and errors show the server message; neither changes the login state.
     */
    protected void forgotpass(final Activity act, String _email) {

        DialogManager.showProgress();

        M6_LoginRequest.ForgetPassword(act,
                                       _email.toString().trim(),
                                       new M6_ForgetPasswordListner() {

                                           @Override
                                           public void onError(
                                               String errorCode,
                                               String message) {
                                               DialogManager
                                                   .closeProcessDialog();
                                               final MessageDialog dialog = new MessageDialog(
                                                   act, false, false);
                                               dialog
                                                   .setText(message);
                                               dialog
                                                   .onOKbtnClick(new View.OnClickListener() {

                                                                   @Override
                                                                   public void onClick(
                                                                       View view) {
                                                                       dialog
                                                                           .dismiss();
                                                                   }
                                                               });
                                               dialog.show();
                                           }

                                           @Override
                                           public void onSuccess() {
                                               DialogManager
                                                   .closeProcessDialog();

                                               final MessageDialog dialog = new MessageDialog(
                                                   act, false, false);
                                               String title = BaseSeaLogin.this
                                                   .getResources()
                                                   .getString(
                                                       R.string.mto_txtmsg_resetpassword,
                                                       _email
                                                           .toString()
                                                           .trim());
                                               dialog.setText(title);

                                               dialog
                                                   .onOKbtnClick(new View.OnClickListener() {

                                                                   @Override
                                                                   public void onClick(
                                                                       View view) {
                                                                       dialog
                                                                           .dismiss();
                                                                   }
                                                               });
                                               dialog.show();
                                           }
                                       });

    }

    /**
     * Username and password login. Both values are trimmed before sending, so neither may be null.
     * On success accName becomes the user name, the OAuth code the access token and socialID the
     * social id, with or without the optional form. Failures are logged as ZM_VN, with the numeric
     * code turned into a string.
     */
    protected void ZingLogin(final Activity act, String _username,
        String _pass, String logintype) {
        DialogManager.showProgress();
        M6_LoginRequest.ZingIDLogin(act, _username.toString().trim(),
            _pass.toString().trim(), new IZingIDListener() {

                @Override
                public void onFailure(int errorCode, String mss) {
                    DialogManager.closeProcessDialog();
                    LogIUtils.sendLogLoginFail("ZM_VN",
                                               act, errorCode + "",
                                               mss, "");
                    final MessageDialog dialog = new MessageDialog(act,
                                                                   false,
                                                                   false);
                    dialog.setText(mss);
                    dialog.onOKbtnClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Only when logintype equals this marker string does OK also report
                            // the failure with the message and close the screen; otherwise OK only
                            // dismisses.
                            if (logintype.equals(".5759960096cfe00e32b0a2e61748605d")) {
                                logincallbackfail(-1001, mss);
                                finish();
                            }

                        }
                    });
                    dialog.show();

                }

                @Override
                public void onSuccess(String uID, String _userName,
                                      String accName, String sessionID, String oauthCode,
                                      String socialID) {
                    DialogManager.closeProcessDialog();
                    String ExtString = ShareReference
                        .get(act,
                             M6_LoginConstants.EXT_INFO);
                    if (!TextUtils.isEmpty(ExtString)) {
                        UserInfo_Component component = new UserInfo_Component(
                            act);
                        currentScreen = 2006;
                        component
                            .createUI(
                                act,
                                "ZM_VN",
                                new M6_UpdateInfoListener() {

                                    @Override
                                    public void onComplete(
                                        View component) {
                                        onSucessful(uID, accName,
                                            sessionID,
                                            "ZM_VN",
                                            oauthCode, "", "",
                                            socialID);

                                    }

                                    @Override
                                    public void onCancel(
                                        View component) {
                                        onSucessful(uID, accName,
                                            sessionID,
                                            "ZM_VN",
                                            oauthCode, "", "",
                                            socialID);
                                    }
                                });
                    } else {
                        onSucessful(uID, accName, sessionID,
                            "ZM_VN",
                            oauthCode, "", "",
                            socialID);

                    }

                }

            });

    }

    /**
     * Recovers a guest account from email and password, and adds the email to the failure log. On
     * success, onSucessful receives iD as the user name and the email in its custom slot, under
     * GU_VN.
     */
    protected void RecoverGuestLogin(final Activity act, String _email,
        String _pass) {
        DialogManager.showProgress();

        M6_LoginRequest.RecoveryAccount(act, _email.toString()
            .trim(), _pass.toString().trim(),
            new M6_RecoverListener() {

                @Override
                public void onError(String errorCode,
                    String message) {
                    DialogManager.closeProcessDialog();
                    LogIUtils
                        .sendLogLoginFail(
                            "GU_VN",
                            act,
                            errorCode + "",
                            message, _email);
                    final MessageDialog dialog = new MessageDialog(
                        act,
                        false, false);

                    dialog.setText(message);
                    dialog
                        .onOKbtnClick(new View.OnClickListener() {

                            @Override
                            public void onClick(
                                View view) {
                                dialog.dismiss();
                            }
                        });
                    dialog.show();

                }

                @Override
                public void onResult(String uID, String iD,
                                     String email, String sessionID) {
                    DialogManager.closeProcessDialog();
                    onSucessful(uID, iD, sessionID,
                        "GU_VN", "", "",
                        email, "");
                }
            });

    }

    /**
     * Links the current guest account to an email and password. Success does not log in right
     * away: the confirmation dialog's OK is what calls onSucessful, with the email in the custom
     * slot. onCancel only shows the title_cancel_protect_account text, and onError logs and shows
     * the server message; neither of them completes a login.
     */
    protected void ProtectGuestAccount(final Activity act, String _email,
        String _pass) {
        DialogManager.showProgress();
        M6_LoginRequest.ProtectAccount(act, _email.toString().trim(), _pass.toString()
                                               .trim(),
                                       new M6_MappingListener() {

                                           @Override
                                           public void onResult(
                                               String uID,
                                               String iD,
                                               String email,
                                               String sessionID) {
                                               DialogManager
                                                   .closeProcessDialog();

                                               final MessageDialog dialog = new MessageDialog(
                                                   act, false, false);
                                               String title = BaseSeaLogin.this
                                                   .getResources()
                                                   .getString(
                                                       R.string.mto_txtmsg_protectaccount,
                                                       email);
                                               dialog.setText(title);
                                               dialog
                                                   .onOKbtnClick(new View.OnClickListener() {

                                                                   @Override
                                                                   public void onClick(
                                                                       View view) {
                                                                       dialog
                                                                           .dismiss();
                                                                       onSucessful(
                                                                           uID,
                                                                           iD,
                                                                           sessionID,
                                                                           "GU_VN",
                                                                           "",
                                                                           "",
                                                                           email,
                                                                           "");
                                                                   }
                                                               });
                                               dialog.show();

                                           }

                                           @Override
                                           public void onError(
                                               String errorCode,
                                               String message) {
                                               DialogManager
                                                   .closeProcessDialog();
                                               LogIUtils
                                                   .sendLogLoginFail(
                                                       "GU_VN",
                                                       act,
                                                       errorCode
                                                           + "",
                                                       message,
                                                       _email);
                                               final MessageDialog dialog = new MessageDialog(
                                                   act, false, false);

                                               dialog
                                                   .setText(message);
                                               dialog
                                                   .onOKbtnClick(new View.OnClickListener() {

                                                                   @Override
                                                                   public void onClick(
                                                                       View view) {
                                                                       dialog
                                                                           .dismiss();
                                                                   }
                                                               });
                                               dialog.show();
                                           }

                                           @Override
                                           public void onCancel(
                                               String errorCode,
                                               String message) {
                                               DialogManager
                                                   .closeProcessDialog();
                                               final MessageDialog dialog = new MessageDialog(
                                                   act, false, false);
                                               String title = BaseSeaLogin.this
                                                   .getResources()
                                                   .getString(
                                                       R.string.title_cancel_protect_account);
                                               dialog.setText(title);
                                               dialog
                                                   .onOKbtnClick(new View.OnClickListener() {

                                                                   @Override
                                                                   public void onClick(
                                                                       View view) {
                                                                       dialog
                                                                           .dismiss();

                                                                   }
                                                               });
                                               dialog.show();
                                           }
                                       });

    }

    /**
     * Final step shared by every login success path here. It records tracking data and stores the
     * session in shifted form, plus a "1" under the channel key. It then posts a tracking request
     * through a WebView that is never added to the layout, sets the AppsFlyer user id, and asks
     * the server with "Popup.show" whether to show a promotion. Observers get onLoginSuccessful
     * only after that request returns, and the screen finishes right after them unless a promotion
     * is showing. _sessionID and _userID must not be null, because toCharArray would throw.
     */
    protected void onSucessful(String _userID, String _UserName,
        String _sessionID, String _loinstype,
        String _acessToken, String _expiredTime,
        String _custom, String _social) {
        DialogManager.showProgress();
        Log.d(Constants.VNG_LOGTAG, "onSucessful");
        // The five tracking and storage calls share one try, so an exception in an earlier call
        // skips the later ones. For example, a failing sendLog leaves NEWEST_LOGIN_CHANNEL and
        // both tracking keys unwritten.
        try {
            LogIUtils.sendLog(_userID, _loinstype, BaseSeaLogin.this,
                              false);

            LogIUtils
                .sendAFRegistration(BaseSeaLogin.this);
            // The login type is passed twice, as the second and the last argument.
            FileUtils.storeLastestSocial(this, _loinstype, _acessToken, _userID, _loinstype);
            M6_LoginConstants.set(this,_loinstype,M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
            // These tracking keys hold the latest user id and login type unchanged, unlike the
            // shifted session values stored below.
            ShareReference.set(this, _userID, "MTO_TRACKING_UID");
            ShareReference.set(this, _loinstype, "MTO_TRACKING_SOCIALTYPE");
        } catch (Exception ex) {
            System.out.println("Error in sendlog: " + ex.getMessage() + ex.getCause());
            // ex.getMessage() can be null, so it is passed through String.valueOf.
            Log.d(Constants.VNG_LOGTAG, String.valueOf(ex.getMessage()));

        }

        // Shift every character by 256 before storing the session
        char[] _sesTemp = _sessionID.toCharArray();
        // char addition wraps at 65536. Example: 'A' (65) becomes U+0141 (321), while U+FF10 wraps
        // to U+0010. The user id gets the same shift, so restoring either value means subtracting
        // 256 from each char.
        for (int i = 0; i < _sesTemp.length; i++) {
            _sesTemp[i] += 256;
        }

        char[] _cusTemp = _userID.toCharArray();
        for (int i = 0; i < _cusTemp.length; i++) {
            _cusTemp[i] += 256;
        }
        // storeSes is called a second time when the first call returns false; the result of that
        // second call is not checked.
        if (!ShareReference.storeSes(this, new String(_sesTemp), new String(_cusTemp))) {
            ShareReference.storeSes(this, new String(_sesTemp), new String(_cusTemp));
        }
        // Marks the channel itself as logged in by storing "1" under the login type key, for
        // example under "FB_VN".
        ShareReference.storeSes(this, "1", _loinstype);

        // Tracking request sent through a WebView
        final WebView webview = new WebView(this);

        // The client keeps lastFailingUrl and retryCount between errors for the life of this
        // WebView. Only errorCode -6 reloads; other codes just update lastFailingUrl.
        webview.setWebViewClient(new WebViewClient() {
            String lastFailingUrl;
            int retryCount;
            int MAX_RETRIES = 5;

            @Override
            public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
                // retry a few times on a connection error to reduce lost logs
                if (errorCode == -6) {
                    // Consecutive failures of the same URL raise the count, and a different URL
                    // restarts it at 1. Example with MAX_RETRIES 5: failures 1 to 5 of one URL
                    // reload, and the sixth gives up. An error on another URL in between resets
                    // the chain.
                    if (TextUtils.equals(lastFailingUrl, failingUrl)) {
                        retryCount++;
                    } else {
                        // reset counter retry
                        retryCount = 1;
                    }

                    if (retryCount <= MAX_RETRIES) {
                        System.out.println("onReceivedError --> reload");
                        view.reload();
                    } else {
                        System.out.println("Too many reload attempts. Giving up.");
                    }
                }

                lastFailingUrl = failingUrl;
            }
        });
        try {
            // Form body for the tracking POST: the installation id as firstInstallTime, the app
            // package and the user id. The request goes to the URL from Constants.getURL, routed
            // through HttpClientRequest.route.
            byte[] all = EncodingUtils.getBytes(
                "do=Tracking.submitTracking&firstInstallTime="
                    + M6_Installation.id(this) + "&package="
                    + this.getApplicationInfo().packageName
                    + "&userID=" + _userID, "BASE64");

            webview.postUrl(HttpClientRequest.route(Constants.getURL(this)), all);
            // History and the app's saved WebView form data are cleared right after postUrl starts
            // the request, without waiting for the page to load.
            webview.clearHistory();
            WebViewDatabase db = WebViewDatabase
                .getInstance(getApplicationContext());
            db.clearFormData();
        } catch (Exception ex) {
            Log.e("WebView", ex.getMessage());
            M6_Installation.id(this);
        }

        // for af track
        try {
            // AppsFlyer attaches this user id to later events; any exception from the SDK is
            // caught and ignored, so it does not stop the login.
            AppsFlyerLib.getInstance().setCustomerUserId(_userID);
        } catch (Exception ex) {

        }

        // Final copies for the HTTP callbacks and the promotion listener, which all hand the same
        // nine values to onLoginSuccessful.
        final String userID = _userID;
        final String userName = _UserName;
        final String session = _sessionID;
        final String logintype = _loinstype;
        final String acessToken = _acessToken;
        final String expiredTime = _expiredTime;
        final String _customString = _custom;
        // The country is read once here, not at the moment the observers are called.
        final String countrylogin = ShareReference.get(getApplicationContext(),
            Constants.COUNTRY_LOGIN);
        final String social = _social;

        // Popup query: action "Popup.show", platform, current language, user id and package.
        // M6_HTTPModel receives 5 as its timeout value.
        RequestParams params = new RequestParams();
        params.put("do", "Popup.show");
        params.put("os", "android");
        params.put("lang", Utilities.getcurrentLang());
        params.put("userID", userID);
        params.put("package", getPackageName());
        M6_HTTPModel.doPostWithTimeOut(5, Constants.getURL(this),
            params, new M6_HTTPListener() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                    DialogManager.closeProcessDialog();
                    String result = new String(responseBody);
                    try {

                        JSONObject jobject = new JSONObject(result);
                        // Both "show" and "notify" are required. A missing key throws
                        // JSONException and lands in the catch below, which still reports the
                        // login as successful.
                        String show = jobject.getString("show");
                        String notify = jobject.getString("notify");
                        // Only the exact string "true" shows a promotion. In that case observers
                        // are notified when promotionListener.onCancel runs, and if
                        // GrossPromotion.show throws, onCancel is called right away so the login
                        // still completes.
                        if (show.equals("true")) {
                            promotionListener = new M6_PromotionListener() {

                                @Override
                                public void onCancel() {
                                    for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                                        observer
                                            .onLoginSuccessful(
                                                userID,
                                                userName,
                                                session,
                                                logintype,
                                                countrylogin,
                                                acessToken,
                                                expiredTime,
                                                _customString,
                                                social);
                                    }

                                    // Cleared after use so the static field stops holding this
                                    // screen's callback.
                                    promotionListener = null;
                                    finish();

                                }
                            };

                            try {
                                GrossPromotion.show(BaseSeaLogin.this, notify);
                            } catch (Exception ex) {
                                Log.e("ERROR IN SHOW PROMOTION",
                                    ex.getMessage());
                                if (promotionListener != null)
                                    promotionListener.onCancel();

                            }

                        } else {
                            // Any value other than "true", such as "false" or "1", skips the
                            // promotion: observers are told at once and the screen finishes.
                            for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                                observer.onLoginSuccessful(userID, userName, session, logintype,
                                    countrylogin, acessToken, expiredTime, _customString, social);
                            }
                            finish();
                        }

                    } catch (Exception ex) {

                        // For an unparsable or incomplete response, observers still get the
                        // success, and "pmShow" is set to "false" in the session store after
                        // finish().
                        for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                            observer.onLoginSuccessful(userID, userName, session, logintype,
                                countrylogin, acessToken, expiredTime, _customString, social);
                        }
                        finish();
                        ShareReference.storeSes(BaseSeaLogin.this, "false", "pmShow");
                    }

                }

                // A failed popup request does not fail the login; observers get the success and
                // the screen closes.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                    DialogManager.closeProcessDialog();

                    for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                        observer.onLoginSuccessful(userID, userName, session, logintype,
                            countrylogin, acessToken, expiredTime, _customString, social);
                    }
                    finish();
                }
            });

    }

    /**
     * Minimal Zalo login with no progress dialog, no profile request and no optional form. Success
     * goes to onSucessful with an empty name, and errors only show the message.
     */
    protected void requestnewLoginZalo(final Activity act) {
        M6_LoginRequest.ZaloLogin(act,
            new IZaloLoginListener() {

                @Override
                public void onComplete(String uid, String ssid,
                    String Oauthcode, String socialid) {
                    String name = "";
                    onSucessful(uid, name, ssid,
                        "ZL_VN", Oauthcode, "",
                        "", socialid);
                }

                @Override
                public void onError(String message, String errorCode) {

                    showMessage(act, message, errorCode);

                }
            });

    }

    /**
     * Fresh Zalo login. On success it asks for the profile and continues when it arrives.
     */
    protected void requestnewLoginZalo(final Activity act, final String typelogin) {
        // Unlike loginZalo, this has no timeout: the login continues only when ZaloSDK answers the
        // profile request. Setting flag to true here also makes a pending loginZalo fallback skip
        // its work.
        DialogManager.showProgress();
        M6_LoginRequest.ZaloLogin(act,
            new IZaloLoginListener() {

                @Override
                public void onComplete(String uid, String ssid,
                    String Oauthcode, String socialid) {
                    String fields[] = new String[]{"id", "birthday", "gender", "picture", "name"};
                    ZaloSDK.Instance.getProfile(act, new ZaloOpenAPICallback() {
                        @Override
                        public void onResult(JSONObject profile) {
                            DialogManager.closeProcessDialog();
                            flag = true;
                            String ExtString = ShareReference
                                .get(act,
                                     M6_LoginConstants.EXT_INFO);
                            if (!TextUtils.isEmpty(ExtString)) {
                                UserInfo_Component profileComponent = new UserInfo_Component(
                                    act);
                                currentScreen = 2006;
                                profileComponent
                                    .createUI(
                                        act,
                                        "ZL_VN",
                                        new M6_UpdateInfoListener() {

                                            @Override
                                            public void onCancel(
                                                View component) {
                                                HandleZaloLogin(
                                                    profile, uid, ssid,
                                                    Oauthcode, socialid);
                                            }

                                            @Override
                                            public void onComplete(
                                                View component) {
                                                HandleZaloLogin(
                                                    profile, uid, ssid,
                                                    Oauthcode, socialid);
                                            }
                                        });
                            } else {
                                // Without EXT_INFO, HandleZaloLogin runs at once with the profile
                                // ZaloSDK returned; it uses an empty name when the profile is
                                // null.
                                HandleZaloLogin(profile, uid, ssid, Oauthcode,
                                                socialid);
                            }
                        }
                    }, fields);
                }

                @Override
                public void onError(String message, String errorCode) {
                    Log.d(Constants.VNG_LOG,
                          "ZaloLogin - onError: " + message + " - " + errorCode);
                    DialogManager.closeProcessDialog();
                    LogIUtils.sendLogLoginFail("ZL_VN",
                                               act, errorCode,
                                               message, "");
                    // typelogin selects the error handling. The first marker shows
                    // mto_mgs_cancel_zalo_login and returns to the main login screen through
                    // showMessageForceLogin. The second only shows the Zalo message. The third,
                    // and any other value, reports -1001 with the message and closes this screen.
                    switch (typelogin) {
                        case ".862fdca01d94776c00476baefaf3a1f1":
                            showMessageForceLogin(act,
                                BaseSeaLogin.this.getResources()
                                    .getString(R.string.mto_mgs_cancel_zalo_login), "-1");
                            return;
                        case ".04ed7569ddfbd3a895da1c94228bc287":
                            showMessage(act, message, errorCode);
                            return;
                        case ".e9eea81023fdc4553d10c6af1967831a":
                            logincallbackfail(-1001, message);
                            finish();
                            return;
                        default:
                            break;
                    }
                    logincallbackfail(-1001, message);
                    finish();
                }
            });

    }


    /**
     * Stores the auto-login mode, then starts the Google sign-in activity, whose result comes back
     * through onActivityResult to handleSignInResult. Without a network, a dialog labelled "Retry"
     * calls this method again with the same mode before dismissing, so a network that is still
     * down shows a new dialog right away.
     */
    protected void processGoogleSignIn(boolean is_autologin) {
        this.gg_autoLogin = is_autologin;
        if (isNetworkAvailable()) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}
                , true, null, null, null, null);

            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            final MessageDialog dialog = new MessageDialog(BaseSeaLogin.this, false, false);
            dialog.onOKbtnClick(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    processGoogleSignIn(is_autologin);
                    dialog.dismiss();
                }
            });
            dialog.setButtonMessage("Retry");
            dialog.setText(getString(R.string.mto_payment_network_poor));
            dialog.show();

        }
    }

    /**
     * Facebook entry point with three cases. With no current token, it logs out, replaces
     * callbackManager, registers the callback and starts a login asking for public_profile,
     * user_friends and email. An expired token gets a new login on the existing callbackManager. A
     * valid token either verifies the cached "FB_VN" login or requests a new one from the backend.
     * Any exception in these steps falls back to a fresh Facebook login.
     */
    protected void processFBLogin(final boolean isdirectlogin) {
        if (isNetworkAvailable()) {
            try {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null) {
                    FacebookSdk.sdkInitialize(BaseSeaLogin.this);
                    LoginManager.getInstance().logOut();
                    // Replaced before initFBSDK so that the callback is registered on the same
                    // instance that onActivityResult forwards to.
                    BaseSeaLogin.this.callbackManager = CallbackManager.Factory.create();
                    initFBSDK(isdirectlogin);
                    LoginManager.getInstance().logInWithReadPermissions(BaseSeaLogin.this,
                                                                        Arrays
                                                                            .asList("public_profile",
                                                                                "user_friends",
                                                                                "email"));
                } else {
                    DialogManager.showProgress();
                    // The progress dialog shown just above stays up until one of the Facebook or
                    // backend callbacks closes it.
                    if (accessToken.isExpired()) {
                        initFBSDK(isdirectlogin);
                        LoginManager.getInstance().logInWithReadPermissions(BaseSeaLogin.this,
                                                                            Arrays
                                                                                .asList(
                                                                                    "public_profile",
                                                                                    "user_friends"
                                                                                    ,
                                                                                    "email"));
                    } else {
                        // Cached FB_VN login with a valid token: the backend only verifies it,
                        // keyed by the Facebook user id, without the token being sent.
                        if (M6_LoginRequest.checkKeyExist(BaseSeaLogin.this,
                            "FB_VN")) {
                            System.out.println("FacebookResone: Success");

                            final String FBSocialID = AccessToken
                                .getCurrentAccessToken().getUserId();
                            try {
                                // Runs asynchronously alongside the verification, so its stored
                                // token_for_business and email may arrive after the login has
                                // completed.
                                requestToken4Business();

                                M6_LoginVerification
                                    .VerfifyFBLogin(
                                        BaseSeaLogin.this,
                                        FBSocialID,
                                        new IFBLoginListener() {

                                            private ProfileTracker mProfileTracker;

                                            @Override
                                            public void onError(
                                                String mgs,
                                                String errorCode) {
                                                DialogManager
                                                    .closeProcessDialog();
                                                LogIUtils
                                                    .sendLogLoginFail(
                                                        "FB_VN",
                                                        BaseSeaLogin.this,
                                                        errorCode,
                                                        mgs, "");
                                                // In a direct login, OK on the error dialog also
                                                // reports the failure and finishes through
                                                // showMessageDirect; otherwise the dialog only
                                                // dismisses.
                                                if (isdirectlogin) {
                                                    showMessageDirect(
                                                        BaseSeaLogin.this,
                                                        mgs, errorCode, isdirectlogin);
                                                } else
                                                    showMessage(
                                                        BaseSeaLogin.this,
                                                        mgs, errorCode);

                                            }

                                            @Override
                                            public void onSuccess(
                                                final String _UserId,
                                                final String _SessionId,
                                                final String _SocialId) {
                                                // When the SDK has no profile loaded yet, a
                                                // ProfileTracker waits for it and stops itself after
                                                // the first change, so HandleFBLogin runs once with
                                                // the new profile's name.
                                                if (Profile.getCurrentProfile() == null) {
                                                    mProfileTracker = new ProfileTracker() {
                                                        @Override
                                                        protected void onCurrentProfileChanged(
                                                            Profile oldProfile,
                                                            Profile currentProfile) {
                                                            HandleFBLogin(
                                                                _UserId, _SessionId,
                                                                _SocialId,
                                                                currentProfile
                                                                    .getName());
                                                            mProfileTracker.stopTracking();
                                                        }
                                                    };
                                                    // no need to call startTracking() on mProfileTracker
                                                    // because it is called by its constructor, internally.
                                                } else {
                                                    Profile profile = Profile.getCurrentProfile();
                                                    HandleFBLogin(_UserId, _SessionId, _SocialId,
                                                            profile.getName());
                                                }
                                            }

                                        });
                            } catch (Exception ex) {
                                DialogManager.closeProcessDialog();
                                LogIUtils
                                    .sendLogLoginFail(
                                        "FB_VN",
                                        BaseSeaLogin.this,
                                        "-9002",
                                        ex.getMessage(),
                                        "");
                                final MessageDialog dialog = new MessageDialog(
                                    BaseSeaLogin.this, false, false);
                                dialog
                                    .onOKbtnClick(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });

                                dialog.setButtonMessage("OK");
                                dialog.setText(ex.getMessage()
                                    + "");
                                dialog.show();
                            }

                        } else {
                            // No cached FB_VN login: the backend gets the Facebook user id and
                            // token for a new login.
                            M6_LoginRequest
                                .requestFBLogin(
                                    BaseSeaLogin.this,
                                    AccessToken
                                        .getCurrentAccessToken()
                                        .getUserId(),
                                    AccessToken
                                        .getCurrentAccessToken()
                                        .getToken(),
                                    new IFBLoginListener() {

                                        private ProfileTracker mProfileTracker;

                                        @Override
                                        public void onError(
                                            String mgs,
                                            String errorCode) {

                                            DialogManager
                                                .closeProcessDialog();
                                            LogIUtils
                                                .sendLogLoginFail(
                                                    "FB_VN",
                                                    BaseSeaLogin.this,
                                                    errorCode,
                                                    mgs, "");
                                            if (isdirectlogin) {
                                                showMessageDirect(
                                                    BaseSeaLogin.this,
                                                    mgs, errorCode, isdirectlogin);
                                            } else
                                                showMessage(
                                                    BaseSeaLogin.this,
                                                    mgs, errorCode);

                                        }

                                        @Override
                                        public void onSuccess(
                                            final String _UserId,
                                            final String _SessionId,
                                            final String _SocialId) {
                                            if (Profile.getCurrentProfile() == null) {
                                                mProfileTracker = new ProfileTracker() {
                                                    @Override
                                                    protected void onCurrentProfileChanged(
                                                        Profile oldProfile,
                                                        Profile currentProfile) {
                                                        HandleFBLogin(_UserId,
                                                            _SessionId, _SocialId,
                                                            currentProfile
                                                                .getName());
                                                        mProfileTracker.stopTracking();
                                                    }
                                                };
                                                // no need to call startTracking() on mProfileTracker
                                                // because it is called by its constructor, internally.
                                            } else {
                                                Profile profile = Profile
                                                    .getCurrentProfile();
                                                HandleFBLogin(_UserId,
                                                    _SessionId, _SocialId,
                                                    profile.getName());
                                            }
                                        }
                                    });
                        }
                    }
                }
            } catch (Exception ex) {
                DialogManager.closeProcessDialog();
                initFBSDK(isdirectlogin);
                LoginManager.getInstance().logInWithReadPermissions(BaseSeaLogin.this,
                                                                    Arrays
                                                                        .asList(
                                                                            "public_profile",
                                                                            "user_friends", "email"));
            }

        } else {
            // Offline case: the button labelled "Retry" only dismisses the dialog, so the user has
            // to start the Facebook login again.
            DialogManager.closeProcessDialog();
            final MessageDialog dialog = new MessageDialog(BaseSeaLogin.this, false, false);
            dialog.onOKbtnClick(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setButtonMessage("Retry");
            dialog.setText(getString(R.string.mto_payment_network_poor));
            dialog.show();
        }
    }

    /**
     * Gate for guest logins. When the BAN key exists, a local "counter" rises by one per call but
     * never past the limit in the stored JSON. Once counter reaches the limit and hashProtect is
     * "false" (in any case), the form is hidden and _listenner.onForceProtectGuestAccount() runs
     * instead of the login. Example with limit 3: calls 1 and 2 log in, and call 3 and every later
     * call force protection while hashProtect stays "false". Without BAN the login goes straight
     * through.
     */
    protected void HandleGuestLogin(
        final View _component, final Activity act, final String uID, final String ssid,
        final String aName, final String hashProtect,
        final IForceRGAListener _listenner) {
        DialogManager.showProgress();
        if (FileUtils.checkKeyExist(act, BAN)) {
            DialogManager.closeProcessDialog();
            try {
                JSONObject ban_info = new JSONObject(FileUtils.get(act,
                    BAN));
                System.out.println("Get counter" + ban_info);
                int check_count = Integer.parseInt(ban_info.getString("counter"));
                if (FileUtils.checkKeyExist(act, "counter")) {
                    int _i = Integer.parseInt(FileUtils.get(act, "counter"));
                    // The cap keeps counter from passing the limit. A counter already above it,
                    // for example 5 with a limit of 3, is left as it is and still forces
                    // protection.
                    if (_i + 1 <= check_count) {
                        FileUtils.set(act, (_i + 1) + "", "counter");
                    }
                } else {
                    FileUtils.set(act, "1", "counter");
                }
                int counter_test = Integer.parseInt(FileUtils.get(act, "counter"));

                if (counter_test >= check_count && hashProtect.equalsIgnoreCase(
                    "false")) {
                    if (_component != null) {
                        _component.setVisibility(View.GONE);
                    }
                    _listenner.onForceProtectGuestAccount();
                } else {
                    onSucessful(uID, aName, ssid, "GU_VN", "",
                        "", "", "");
                }
            } catch (Exception ex) {
                // Bad JSON or a non-numeric counter ends up here and is only logged. The progress
                // dialog is already closed, and no login or callback follows.
                Log.e("HandleGuestLogin", ex.toString());
            }
        } else {
            DialogManager.closeProcessDialog();
            onSucessful(uID, aName, ssid, "GU_VN", "", "", "",
                "");
        }

    }

    /**
     * Registers the Facebook login callback; a successful login goes on to the
     * account verification.
     *
     * @param directlogin a cancelled login is reported as failed and the screen is closed
     */
    private void initFBSDK(final boolean directlogin) {
        // registerCallback runs on every initFBSDK call, using callbackManager as it is at that
        // moment. The cancel and error paths both offer a retry through processFBLogin(false).
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback <LoginResult>() {
                private ProfileTracker mProfileTracker;

                @Override
                public void onSuccess(final LoginResult loginResult) {
                    // Same wait-for-profile pattern as in processFBLogin: a ProfileTracker
                    // delivers the name once, then stops itself.
                    if (Profile.getCurrentProfile() == null) {
                        mProfileTracker = new ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(
                                Profile oldProfile,
                                Profile currentProfile) {
                                requestNewMeRequest(loginResult, directlogin,
                                    currentProfile.getName());
                                mProfileTracker.stopTracking();
                            }
                        };
                        // no need to call startTracking() on mProfileTracker
                        // because it is called by its constructor, internally.
                    } else {
                        Profile profile = Profile.getCurrentProfile();

                        requestNewMeRequest(loginResult, directlogin, profile.getName());
                    }

                }

                @Override
                public void onCancel() {
                    DialogManager.closeProcessDialog();

                    // A non-null "userId" value shows a retry dialog with the network error text;
                    // OK logs out and starts a non-direct Facebook login. Separately, a direct
                    // login reports the cancel to the observers and finishes, so both can happen
                    // together.
                    if (ShareReference.get(BaseSeaLogin.this, "userId") != null) {
                        final MessageDialog dialog;

                        dialog = new MessageDialog(BaseSeaLogin.this, false, false);

                        dialog.onOKbtnClick(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                LoginManager.getInstance().logOut();
                                processFBLogin(false);

                                dialog.dismiss();
                            }
                        });
                        dialog.setButtonMessage("Retry");
                        dialog.setText(getString(R.string.mto_network_error));
                        dialog.show();
                    }

                    if (directlogin) {
                        Log.d(Constants.VNG_LOG, "directlogin facebook = true");
                        logincallbackfail(-1001, "User cancels facebook login");
                        finish();
                    }

                }

                // Errors are not reported to the observers. The dialog shows the exception text,
                // and OK logs out and restarts a non-direct Facebook login.
                @Override
                public void onError(FacebookException e) {
                    DialogManager.closeProcessDialog();
                    final MessageDialog dialog = new MessageDialog(BaseSeaLogin.this, false, false);
                    dialog.onOKbtnClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            LoginManager.getInstance().logOut();
                            processFBLogin(false);
                            dialog.dismiss();
                        }
                    });
                    dialog.setButtonMessage("Retry");
                    dialog.setText("Error FB :" + e.getMessage());
                    dialog.show();
                }
            });
    }

    /**
     * Description: processing when login success
     *
     * @param loginResult
     * @param isdirectlogin
     */
    private void requestNewMeRequest(final LoginResult loginResult,
        final boolean isdirectlogin, final String profileName) {

        // Fetches /me with the new token to confirm the login. A Graph error shows a retry dialog
        // that reruns processFBLogin with the same directness. On success the backend verifies the
        // cached FB_VN login or creates a new one while requestToken4Business runs in parallel.
        // HandleFBLogin then gets the social id from this login's token rather than the one the
        // backend returns.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // check error response
                    if (response.getError() != null) {
                        DialogManager.closeProcessDialog();
                        final MessageDialog dialog = new MessageDialog(BaseSeaLogin.this, false, false);
                        dialog.onOKbtnClick(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                processFBLogin(isdirectlogin);
                                dialog.dismiss();
                            }
                        });
                        dialog.setButtonMessage("Retry");
                        dialog.setText(getString(R.string.mto_login_with_facebook_failed,
                            "" + response.getError()));
                        dialog.show();
                        return;
                    }

                    object.optString("name");
                    final String FBSocialID = loginResult.getAccessToken()
                        .getUserId();
                    if (M6_LoginRequest.checkKeyExist(BaseSeaLogin.this,
                        "FB_VN")) {
                        System.out.println("FB cache data exists");
                        requestToken4Business();
                        try {
                            M6_LoginVerification
                                .VerfifyFBLogin(
                                    BaseSeaLogin.this,
                                    FBSocialID,
                                    new IFBLoginListener() {

                                        @Override
                                        public void onError(
                                            String mgs,
                                            String errorCode) {
                                            // Unlike processFBLogin, errors here always use
                                            // showMessage, so even a direct login neither reports
                                            // to the observers nor finishes from this dialog.
                                            DialogManager
                                                .closeProcessDialog();
                                            showMessage(
                                                BaseSeaLogin.this,
                                                mgs, errorCode);

                                        }

                                        @Override
                                        public void onSuccess(
                                            final String _userID,
                                            final String _SessionID,
                                            final String _FBSocialID) {
                                            HandleFBLogin(_userID, _SessionID, FBSocialID,
                                                profileName);
                                        }

                                    });
                        } catch (Exception ex) {
                            DialogManager.closeProcessDialog();
                            showMessage(BaseSeaLogin.this,
                                ex.getMessage(), "-9002");
                        }
                    } else {
                        System.out.println("FB cache data dosen't exist");
                        requestToken4Business();
                        try {
                            M6_LoginRequest
                                .requestFBLogin(
                                    BaseSeaLogin.this,
                                    FBSocialID,
                                    AccessToken
                                        .getCurrentAccessToken()
                                        .getToken(),
                                    new IFBLoginListener() {

                                        @Override
                                        public void onError(
                                            String mgs,
                                            String errorCode) {
                                            DialogManager
                                                .closeProcessDialog();
                                            showMessage(
                                                BaseSeaLogin.this,
                                                mgs,
                                                errorCode);
                                        }

                                        @Override
                                        public void onSuccess(
                                            final String _UserId,
                                            final String _SessionId,
                                            final String _SocialId) {
                                            HandleFBLogin(_UserId, _SessionId, FBSocialID,
                                                profileName);
                                        }
                                    });
                        } catch (Exception ex) {
                            // This dialog's "Retry" button only dismisses it.
                            DialogManager.closeProcessDialog();
                            final MessageDialog dialog = new MessageDialog(BaseSeaLogin.this,
                                false, false);
                            dialog.onOKbtnClick(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.setButtonMessage("Retry");
                            dialog.setText(getString(R.string.mto_login_with_facebook_failed,
                                ex.getMessage() + ""));
                            dialog.show();
                        }

                    }

                }

            });
        request.executeAsync();
    }

    /**
     * Closes the progress dialog, shows the optional form when EXT_INFO is set, and reopens
     * progress right before onSucessful. Facebook logins pass an empty access token, expiry and
     * custom value, so only the user id, name, session and social id reach onSucessful.
     */
    private void HandleFBLogin(String _userID, String _SessionID, String FBSocialID,
        final String profileName) {

        final String _ExtString = ShareReference
            .get(BaseSeaLogin.this, M6_LoginConstants.EXT_INFO);
        final String guid = _userID;
        final String sessionid = _SessionID;
        final String _SocialID = FBSocialID;
        DialogManager.closeProcessDialog();
        if (!TextUtils.isEmpty(_ExtString)) {

            UserInfo_Component component = new UserInfo_Component(
                BaseSeaLogin.this);

            currentScreen = 2006;
            component
                .createUI(
                    BaseSeaLogin.this,
                    "FB_VN",
                    new M6_UpdateInfoListener() {

                    @Override
                    public void onComplete(View _component) {
                        DialogManager.showProgress();
                        onSucessful(guid,
                            profileName,
                            sessionid,
                            "FB_VN",
                            "", "", "", _SocialID);

                    }

                    @Override
                    public void onCancel(View _component) {
                        DialogManager.showProgress();
                        onSucessful(guid,
                            profileName,
                            sessionid,
                            "FB_VN",
                            "", "", "", _SocialID);
                    }
                });
        } else {
            DialogManager.showProgress();
            onSucessful(guid, profileName, sessionid, "FB_VN", "",
                "", "", _SocialID);

        }

    }

    /**
     * Requests the Facebook token_for_business and email and stores them.
     */
    private void requestToken4Business() {
        try {
            // Asks only for token_for_business and email, and parses the raw response rather than
            // the object argument. If email is absent, getString throws after token_for_business
            // is already stored, and the catch then overwrites it with an empty string. FB_TOKEN
            // keeps its earlier value in that case.
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        if (response.getRawResponse() != null) {
                            try {
                                JSONObject jSonData = new JSONObject(response
                                    .getRawResponse());
                                ShareReference.set(BaseSeaLogin.this, jSonData
                                        .getString("token_for_business"),
                                    "token_for_business");
                                ShareReference.set(BaseSeaLogin.this,
                                    jSonData.getString("email"), FB_EMAIL);
                                ShareReference.set(BaseSeaLogin.this, AccessToken
                                    .getCurrentAccessToken().getToken(), FB_TOKEN);
                            } catch (JSONException e) {
                                // When parsing fails, empty strings are written under
                                // "token_for_business", "email" and the fbEmail key.
                                ShareReference.set(BaseSeaLogin.this, "", "token_for_business");
                                ShareReference.set(BaseSeaLogin.this, "", "email");
                                ShareReference.set(BaseSeaLogin.this, "", FB_EMAIL);
                                e.printStackTrace();
                            }
                        } else {
                            System.out
                                .println("ERROR IN GET TOKEN FOR BUSINESS: GraphResponse: null");
                        }
                    }
                });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "token_for_business,email");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception ex) {
            System.out.println("ERROR IN GET TOKEN FOR BUSINESS: " + ex.getMessage());
        }
    }

    /**
     * Removes the cached channel entries: the "<channel>_" one (e.g. "GG_VN_") and the channel's
     * login record that checkKeyExist tests.
     */
    private void cleanChannelLogin(String channel) {
        // Example: "GG_VN" removes the "GG_VN_" entry, which is the same key that
        // storeGGChannelLogin and storeChannelLogin write.
        final String preference = channel + "_";
        ShareReference.remove(this, preference);
        M6_LoginConstants.clearcacheSocial(this, channel);

    }

    /**
     * Caches a login as JSON under "<channel>_". ExpireTime holds the current time in whole
     * seconds, not a future moment, so 12,345,678 ms becomes 12345. JSON errors are caught and
     * ignored, and any older entry stays.
     */
    private void storeChannelLogin(String guid, String ssid,
        String channel_login, int map) {
        try {
            JSONObject forCache = new JSONObject();
            forCache.put("UserID", guid);
            forCache.put("SessionID", ssid);
            forCache.put("isMapping", map);
            long current = System.currentTimeMillis() / 1000;
            forCache.put("ExpireTime", current);
            final String preference = channel_login + "_";
            ShareReference.set(this, forCache.toString(), preference);
        } catch (Exception e) {

        }

    }

    /**
     * Google variant of storeChannelLogin: isMapping is fixed at 1, and the user name, ID token
     * and auth code are added. JSON errors are caught and ignored, leaving any older entry in
     * place.
     */
    private void storeGGChannelLogin(String guid, String ssid,
        String channel_login, String userName, String idToken, String auth) {
        try {
            JSONObject forCache = new JSONObject();
            forCache.put("UserID", guid);
            forCache.put("SessionID", ssid);
            forCache.put("isMapping", 1);
            forCache.put("userName", userName);
            forCache.put("idToken", idToken);
            forCache.put("auth", auth);
            long current = System.currentTimeMillis() / 1000;
            forCache.put("ExpireTime", current);
            final String preference = channel_login + "_";
            ShareReference.set(this, forCache.toString(), preference);
        } catch (Exception e) {

        }

    }

    /**
     * Writes accType and userId to its own private preferences file with a synchronous commit. It
     * returns false only when an exception is thrown, not when commit reports failure.
     */
    private boolean storeLastestSupport(Context context, String loginType, String guid) {

        boolean state = true;
        try {
            SharedPreferences.Editor preferencesEditor = context
                .getSharedPreferences(".338273",
                    Context.MODE_PRIVATE)
                .edit();

            preferencesEditor.putString("accType",
                loginType);
            preferencesEditor.putString("userId", guid);
            preferencesEditor.commit();

        } catch (Exception ex) {
            state = false;
        }

        return state;
    }

    /**
     * New guest login. Unlike verifyuserIDGuest it skips HandleGuestLogin, so the protection
     * counter does not apply; success hides the form view and calls onSucessful. On error, the
     * marker type only reports the failure to the observers, and any other type shows a popup.
     */
    private void requestnewuserIDGuestLogin(final Activity _act,
        final String type) {
        DialogManager.showProgress();
        M6_LoginRequest.GuestLogin(_act,
            new IGuestLoginListener() {

                @Override
                public void onError(final String message,
                    String errorCode) {
                    DialogManager.closeProcessDialog();
                    LogIUtils
                        .sendLogLoginFail(
                            "GU_VN",
                            _act,
                            errorCode, message,
                            "");
                    if (type.equals(".bc9783a307f341dbb32a9f15e863b012")) {
                        logincallbackfail(-1001, message);
                    } else {
                        showPopUp(_act, message,
                            errorCode);
                    }
                }

                @Override
                public void onComplete(String _uID, String _sessionID,
                                       String aName,
                                       String hashProtect) {
                    DialogManager.closeProcessDialog();
                    final String guid = _uID;
                    final String ssid = _sessionID;
                    final String userName = aName;
                    String _ExtString = ShareReference
                        .get(_act,
                            M6_LoginConstants.EXT_INFO);
                    if (!TextUtils.isEmpty(_ExtString)) {
                        UserInfo_Component component = new UserInfo_Component(
                            _act);
                        currentScreen = 2006;
                        component
                            .createUI(
                                _act,
                                "GU_VN",
                                new M6_UpdateInfoListener() {

                                    @Override
                                    public void onComplete(
                                        View _component) {
                                        // The form view, when present, is hidden before
                                        // onSucessful starts the popup request.
                                        if (_component != null) {
                                            _component
                                                .setVisibility(View.GONE);
                                        }
                                        onSucessful(guid, userName, ssid,
                                                    "GU_VN", "", "", "", "");

                                    }

                                    @Override
                                    public void onCancel(
                                        View _component) {
                                        if (_component != null) {
                                            _component
                                                .setVisibility(View.GONE);
                                        }
                                        onSucessful(guid, userName, ssid,
                                                    "GU_VN", "", "", "", "");

                                    }
                                });
                    } else

                        onSucessful(guid, userName, ssid,
                            "GU_VN", "", "", "",
                            "");
                }

            });
    }

    /**
     * Cached guest login. After the backend confirms it, the login goes through HandleGuestLogin
     * with hashProtect and _listener, so the protection counter can force protection instead of
     * logging in.
     */
    private void verifyuserIDGuest(final Activity _act, final String type,
        final IForceRGAListener _listener) {
        DialogManager.showProgress();
        M6_LoginVerification
            .VerifyGuestLogin(_act,
                new IGuestLoginListener() {

                    @Override
                    public void onError(final String message,
                        String errorCode) {
                        DialogManager
                            .closeProcessDialog();

                        LogIUtils
                            .sendLogLoginFail(
                                "GU_VN",
                                _act,
                                errorCode, message,
                                "");
                        if (type
                            .equals(".bc9783a307f341dbb32a9f15e863b012")) {
                            logincallbackfail(-1001, message);
                        } else
                            showPopUp(_act, message,
                                errorCode);

                    }

                    @Override
                    public void onComplete(String _uID,
                        String _sessionID, String aName,
                        String hashProtect) {
                        DialogManager.closeProcessDialog();
                        final String guid = _uID;
                        final String ssid = _sessionID;
                        final String userName = aName;
                        final String hasprotected = hashProtect;

                        String _ExtString = ShareReference
                            .get(_act,
                                M6_LoginConstants.EXT_INFO);
                        if (!TextUtils.isEmpty(_ExtString)) {
                            UserInfo_Component component = new UserInfo_Component(
                                _act);
                            currentScreen = 2006;
                            component
                                .createUI(
                                    _act,
                                    "GU_VN",
                                    new M6_UpdateInfoListener() {

                                        @Override
                                        public void onComplete(
                                            View component) {
                                            // Both buttons pass the form view so that
                                            // HandleGuestLogin can hide it when it forces
                                            // protection; without EXT_INFO, null is passed
                                            // instead.
                                            HandleGuestLogin(
                                                component,
                                                _act,
                                                guid,
                                                ssid,
                                                userName,
                                                hasprotected,
                                                _listener);

                                        }

                                        @Override
                                        public void onCancel(
                                            View component) {
                                            HandleGuestLogin(
                                                component,
                                                _act,
                                                guid,
                                                ssid,
                                                userName,
                                                hasprotected,
                                                _listener);
                                        }
                                    });
                        } else {
                            HandleGuestLogin(null,
                                             _act,
                                             guid,
                                             ssid,
                                             userName,
                                             hasprotected,
                                             _listener);

                        }

                    }

                });
    }

    /**
     * Instance version of showMessage used by the guest flows; OK only dismisses.
     */
    protected void showPopUp(final Activity _act, String _message,
        String _errorcode) {
        final MessageDialog dialog = new MessageDialog(_act, false, false);
        dialog.setText(_message);
        dialog.onOKbtnClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Notifies every registered observer in list order. Appending "" turns a null message into the
     * text "null".
     */
    private void logincallbackfail(final int code, final String mgs) {
        for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
            observer.onLoginFailed(code, mgs + "");
        }
    }


    /**
     * The dialog shows _message, but OK reports the failure to the observers with _errorCode as
     * the message text, then closes the screen.
     */
    protected void showMessageDirect(Activity _activity, String _message,
        final String _errorCode, final boolean isdirect) {
        final MessageDialog dialog = new MessageDialog(_activity, false, false);
        dialog.setText(_message);

        dialog.onOKbtnClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                logincallbackfail(-1001, _errorCode);
                finish();
            }
        });
        dialog.show();
    }

}
