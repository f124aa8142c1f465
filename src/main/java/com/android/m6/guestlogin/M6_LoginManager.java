/*
 * Drives a game SDK's login entry point and its social features, keeping most of its state in
 * static fields that every instance shares. init sets the owning activity and, after an optional
 * runtime-permission request, runs initSDK, which reads the asset configuration, registers for
 * push messages, configures AppsFlyer and then calls the caller's completion listener. A login
 * call posts a bootstrap request, caches its notify and ban sections, shows a notice if one is
 * flagged, and then checkBan2 either shows the ban dialog or starts the activity for the chosen
 * login option. Results reach callers through the static observers list, while the Facebook
 * invite, share, friend-list and profile helpers report through their own listeners.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.DownloadDialog;
import com.android.m6.guestlogin.helper.EFBFriends;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.M6_ErrorCode;
import com.android.m6.guestlogin.helper.NotifyDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_CancelListener;
import com.android.m6.guestlogin.listener.M6_FBFriendListCompleted;
import com.android.m6.guestlogin.listener.M6_FBInviteTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBProfileCompleted;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBTaskCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.listener.M6_PromotionListener;
import com.android.m6.guestlogin.listener.M6_TaskCompleted;
import com.android.m6.guestlogin.listener.M6_ZaloLoginCompleted;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.android.m6.guestlogin.model.Item;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.appsflyer.AppsFlyerLib;
import com.com.android.mto.guidelog.Level;
import com.com.android.mto.guidelog.ProGuideLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import vn.com.quadeno.drageventbutton.ExpandableSelector;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.quadeno.mb.sdk.pushlocal.JSONParser;
import com.quadeno.mb.sdk.pushlocal.LocalPushData;
import com.quadeno.mb.sdk.pushlocal.NotifyTimerConvert;
import com.quadeno.mb.sdk.pushlocal.SetAlarmNextNotify;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.corelogin.data.M6_AutoLoginHandle;
import vn.com.quadeno.corelogin.data.M6_DirectLogin;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.drageventbutton.EventButton;
import vn.com.quadeno.entity.zingid.ZingIDModel;
import vn.com.quadeno.eventbutton.Globals;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;
import vn.com.quadeno.social.ZLSocialManagement;

public class M6_LoginManager extends BaseActivity {
    /* Default login channel options */
    public static final int DEFAULT_SHOWLOGIN = 0;
    public static final int DEFAULT_CHANNEL = 1;
    public static final int DEFAULT_ZALO_CHANNEL = 2;
    public static final int DEFAULT_ZINGID_CHANNEL = 3;
    public static final int DEFAULT_FACEBOOK_CHANNEL = 4;
    public static final int DEFAULT_GOOGLE_CHANNEL = 5;
    public static final int DEFAULT_GUESS_CHANNEL = 4;
    /* Option for button: Button_position display at*/
    public static final int TOP_LEFT = 1;
    /**
     * Positions go clockwise round the screen edge, from 1 at top left to 8 at left centre;
     * VNGButtonShow passes its int straight to EventButton.showButton without checking it against
     * this range.
     */
    public static final int TOP_CENTER = 2;
    public static final int TOP_RIGHT = 3;
    public static final int RIGHT_CENTER = 4;
    public static final int BUTTOM_RIGHT = 5;
    public static final int BUTTOM_CENTER = 6;
    public static final int BUTTON_LEFT = 7;
    public static final int LEFT_CENTER = 8;
    /**
     * The environment given to init is kept in mEnv; 0 and 1 are the only values named here.
     */
    public static final int DEVELOPMENT_ENVIRONMENT = 0;
    public static final int PRODUCTION_ENVIRONMENT = 1;
    public static final int REQUEST_CODE_LOGIN = 1991;
    /**
     * Built once when the class loads, so ZaloSDK must be usable at that point; the value is the
     * ZaloSDK version and two fixed tags joined by underscores, and initSDK and login both log it.
     */
    public static final String VERSION = ZaloSDK.Instance.getVersion() + "_" + "1.4.0-IABOnly-K" + "_" + "180112";
    /**
     * The only callback manager that onActivityResult forwards to; the public sharePhotoToFacebook
     * replaces it on each call.
     */
    public static CallbackManager callbackManagerphoto;
    public static M6_PromotionListener promotionListener;
    /**
     * Set by checkNotifyAtLocal before the notice dialog is shown; its onCancel is the path in
     * this class from that dialog on to checkBan2.
     */
    public static M6_CancelListener notifyListener;
    static GoogleCloudMessaging gcm;
    static GameRequestDialog requestDialog;
    /**
     * Created by init and returned from it; initSDK recreates it only when it is null. It is a
     * separate field from helper, so getInstance does not return this object.
     */
    private static M6_LoginManager mLoginManager;
    private static int mEnv; // production or development environment
    private static M6_LoginManager helper;
    /**
     * One activity shared by every instance; init, initSDK and each login call overwrite it, and
     * the bootstrap, ban and notice steps use it to read files and start activities.
     */
    private static Activity act;
    private static String sender_id = "";
    private static ExpandableSelector sizesExpandableSelector;
    /**
     * The tick interval of networkCheckTimer is the value in milliseconds that initSDK derives
     * from a stored policy.
     */
    private static CountDownTimer networkCheckTimer;
    private static int network_checker = 0;
    /**
     * Created in initSDK, so it stays null until initSDK has run.
     */
    private static LoadingDialog loading = null;
    private static boolean showButton = false;
    private static boolean redDot = false;
    private static String urlButton = "";
    /**
     * Static, so listeners registered through any instance all receive every success and failure;
     * a listener that removes itself inside a callback changes the list during the loop in
     * loginSucessed or logincallbackfail and raises ConcurrentModificationException.
     */
    public static ArrayList<OnLoginListener> observers = new ArrayList<OnLoginListener>();
    /**
     * Each field holds one pending callback, so a second friend-list or profile request replaces
     * the first one's callback before it answers.
     */
    public static M6_FBFriendListCompleted fbtaskcompleted = null;
    public static M6_FBProfileCompleted fbgetprofilecompleted = null;
    public static M6_ZaloTaskCompleted zalotaskcompleted;
    CallbackManager callbackManager;
    /**
     * Shared by the invite and link-share flows; each call replaces it, so only the newest flow's
     * manager is held.
     */
    public static CallbackManager sCallbackManager;
    /**
     * Set only by the three-argument login; the ZINGID_VIA_API case of checkBan2 reads the user
     * name and password from it.
     */
    private ZingIDModel zingIDModel = null;
    /**
     * Set to true once an event-button request gets any success response, even one that then fails
     * to parse.
     */
    private boolean isCall = false;
    /**
     * Rebuilt for each event-button response that has show set to true; index 0 is always a blank
     * placeholder item.
     */
    private ArrayList<Item> lstbutton;
    private boolean flagcompleted = false;
    private static LoginManager manager;
    private static final String appPackageName = "com.ralravel.zalo";
    /**
     * The key under which checkBan2 stores GU_COUNTER_POLICY when the cached ban data cannot be
     * read as JSON.
     */
    private static final String GU_c = "GU_c";
    private static final String GU_COUNTER_POLICY = "4";
    /**
     * Storage keys for the cached notice and ban JSON; both must exist for CheckNotification to
     * take its cached branch, and cleanBootstrap removes both.
     */
    private static final String NOTIFY = "4450544b2e4e4f54494659";
    private static final String BAN = "4450544b2e42414e";
    private static final String EVENT_BUTTON = "button_";
    private static final String classname = "M6_LoginManager";
    private static final String ZINGME = "ZM";
    private static final String ZALO = "ZL";
    private static final String FACEBOOK = "FB";
    private static final String GOOGLE = "GG";
    private static final String GUEST = "GU_ZL";
    private static final String AgeValidation = "mto_AgeValidation";

    /**
     * Check Notification to show Here!
     */
    private void CheckNotification(final ELoginOption logintype) {
        // Refreshes the notice and ban cache on every call: both branches post getBootstrap, and
        // on success both sections are stored before checkNotifyAtLocal reads them back. The
        // branches differ only in that the cached one clears the cache again on failure, which
        // getBootstrap has already done on each of its failure paths. Either failure ends in
        // logincallbackfail, so observers hear of it and no login screen opens.
        System.out.println("Starting Notification");
        DialogManager.showProgress();
        if (FileUtils.checkKeyExist(act, NOTIFY) && FileUtils.checkKeyExist(act, BAN)) {
            System.out.println("Run in cache");
            // Sending API request:
            getBootstrap(logintype, new M6_TaskCompleted() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    DialogManager.closeProcessDialog();
                    try {

                        // "notify" and "bann" hold JSON text inside the response and are parsed a
                        // second time. If either is missing or malformed, the catch logs and
                        // observers are told of the failure.
                        JSONObject data_notify = new JSONObject(jsonObject.getString("notify"));
                        // Seconds since the epoch, for example 1,700,000,000,123 ms becomes
                        // 1,700,000,000; it is stored as CreatedDate in the cached notice.
                        long timeStamp = System.currentTimeMillis() / 1000L;
                        data_notify.put("CreatedDate", timeStamp);

                        JSONObject data_ban = new JSONObject(jsonObject.getString("bann"));

                        // Both sections are stored before checkNotifyAtLocal runs, because that
                        // method reads the notice back from storage, not from this response.
                        FileUtils.set(act, data_notify.toString(), NOTIFY);
                        FileUtils.set(act, data_ban.toString(), BAN);

                        System.out.println("Call API: done!");
                        checkNotifyAtLocal(logintype);
                    } catch (Exception e) {
                        System.out.println("Error in getBootstrap: " + e.getMessage());
                        logincallbackfail(-1001, e.getMessage());
                    }
                }

                @Override
                public void onFailure() {
                    DialogManager.closeProcessDialog();
                    System.out.println("CleanBootstap");
                    cleanBootstrap();
                    // Observers get 400 for a failed request and -1001, from the catch above, for
                    // a response whose sections would not parse.
                    logincallbackfail(400, "Network Error. Please try it again!");
                }
            });

        } else {
            System.out.println("At first: Get data to store in cache");
            getBootstrap(logintype, new M6_TaskCompleted() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    DialogManager.closeProcessDialog();
                    try {

                        JSONObject data_notify = new JSONObject(jsonObject.getString("notify"));
                        long timeStamp = System.currentTimeMillis() / 1000L;
                        data_notify.put("CreatedDate", timeStamp);
                        JSONObject data_ban = new JSONObject(jsonObject.getString("bann"));

                        FileUtils.set(act, data_notify.toString(), NOTIFY);
                        FileUtils.set(act, data_ban.toString(), BAN);

                        System.out.println("BAN DATA: " + data_ban.toString());
                        checkNotifyAtLocal(logintype);
                    } catch (Exception e) {
                        System.out.println("Error in getBootstrap: " + e.getMessage());
                        logincallbackfail(-1001, e.getMessage());
                    }
                }

                @Override
                public void onFailure() {
                    DialogManager.closeProcessDialog();
                    logincallbackfail(400, "Network Error. Please try it again!");
                }
            });
        }
    }

    /**
     * Get FriendList through M6_CustomFBActivity.
     */
    public static void FBFriendList(Activity mActivity, final M6_FBTaskCompleted param) {

        // The callback is stored in the static fbtaskcompleted field after the activity starts;
        // whatever later calls that field's onSuccess drives param, and a null array becomes
        // param.onFailure instead of being passed on.
        Intent iCustomFacebook = new Intent(mActivity,
                M6_CustomFBActivity.class);
        iCustomFacebook.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        iCustomFacebook.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(iCustomFacebook);
        fbtaskcompleted = new M6_FBFriendListCompleted() {

            @Override
            public void onSuccess(JSONArray jSonArray) {
                if (jSonArray == null) {
                    param.onFailure();
                    return;
                }
                System.out.println("JSONArray: " + jSonArray.toString());
                param.onComplete(jSonArray);
            }
        };

    }

    /**
     * Get FriendList by GraphAPI method.
     */
    public static void FBGetFriendList(Activity mActivity,
                                       final M6_FBTaskCompleted param) {

        // Unlike FBFriendList, a null array goes straight to param.onComplete, so callers must
        // handle null themselves. The request uses the current access token and runs
        // asynchronously.
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {

                    @Override
                    public void onCompleted(JSONArray jSonArray,
                                            GraphResponse gResponse) {
                        if (jSonArray == null) {
                            param.onComplete(jSonArray);

                        } else {
                            System.out.println("facebook friendlist = "
                                    + jSonArray.toString());
                            param.onComplete(jSonArray);

                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Limits each friend entry to its picture and name.
        parameters.putString("fields", "picture,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Get Facebook Profile information
     */
    public static void GetFBProfile(Activity mActivity, final M6_TaskCompleted param) {
        // Same launch as FBFriendList, marked with the IS_PROFILEGETTING extra; the result arrives
        // through the static fbgetprofilecompleted field and is passed unchanged to
        // param.onSuccess.
        Intent iCustomFacebook = new Intent(mActivity, M6_CustomFBActivity.class);
        iCustomFacebook.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        iCustomFacebook.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        iCustomFacebook.putExtra(Constants.IS_PROFILEGETTING, Constants.IS_PROFILEGETTING);
        mActivity.startActivity(iCustomFacebook);
        fbgetprofilecompleted = new M6_FBProfileCompleted() {

            @Override
            public void onSuccess(JSONObject jSonObject) {
                System.out.println("Data: " + jSonObject.toString());
                param.onSuccess(jSonObject);
            }
        };
    }

    /**
     * Invite friend in Facebook Application.
     */
    public static void InviteFriendFB(Activity mActivity, String msg,
                                      EFBFriends friendList, final M6_FBInviteTaskCompleted listener) {
        try {
            // Each call initializes the SDK and builds a new callback manager and dialog,
            // replacing the static ones; sCallbackManager must receive the activity result for the
            // callbacks below to fire. Any exception is only printed, and listener is not called.
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            sCallbackManager = CallbackManager.Factory.create();
            requestDialog = new GameRequestDialog(mActivity);

            requestDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                            System.out.println("Invite fb error");
                        }

                        @Override
                        public void onError(FacebookException arg0) {
                            listener.onError(arg0);
                            System.out.println("Invite error");
                        }

                        @Override
                        public void onSuccess(GameRequestDialog.Result sResult) {
                            sResult.getRequestId();
                            System.out.println("Invite fb successfully");
                            listener.onSuccess(sResult);
                        }

                    });

            GameRequestContent content;
            // APP_NON_USERS and APP_USERS map to the matching request filter; any other EFBFriends
            // value sends the request with no filter.
            if (friendList.equals(EFBFriends.APP_NON_USERS)) {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => APP_NON_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(msg)
                        .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                        .build();
            } else if (friendList.equals(EFBFriends.APP_USERS)) {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => APP_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(msg)
                        .setFilters(GameRequestContent.Filters.APP_USERS)
                        .build();
            } else {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => ALL_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(msg)
                        .build();
            }
            requestDialog.show(content);
        } catch (Exception e) {
            System.out.println("Error in invite friend facebook: " + e.getMessage());
        }

    }
    public static void InviteFriendFB(Activity mActivity, String msg,
                                      final M6_FBInviteTaskCompleted listener) {
        try {
            // Same flow as the four-argument version, always with no filter on the recipients.
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            sCallbackManager = CallbackManager.Factory.create();
            requestDialog = new GameRequestDialog(mActivity);

            requestDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                            System.out.println("Invite fb error");
                        }

                        @Override
                        public void onError(FacebookException arg0) {
                            listener.onError(arg0);
                            System.out.println("Invite error");
                        }

                        @Override
                        public void onSuccess(GameRequestDialog.Result sResult) {
                            sResult.getRequestId();
                            System.out.println("Invite fb successfully");
                            listener.onSuccess(sResult);
                        }

                    });

            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(msg).build();
            requestDialog.show(content);

        } catch (Exception e) {
            System.out.println("Error in invite friend facebook: " + e.getMessage());
        }

    }

    /***
     * Send App link to Appsflyer server
     */
    private static void SendAppLink(Activity mAct) {
        try {
            Uri data = mAct.getIntent().getData();
            if (mAct.getApplicationContext().getPackageName().equalsIgnoreCase(data.getScheme())) {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                // The event value is the game id from Constants.GAMEID.
                eventValue.put("deeplink_open", Constants.GAMEID(mAct));
                AppsFlyerLib.getInstance().trackEvent(mAct,
                        "deeplink_open", eventValue);
                AppsFlyerLib.getInstance().startTracking(mAct.getApplication(),
                        "deeplink_open");

                System.out.println("Sending AF log with deeplink_open event!");
            }

        } catch (Exception e) {
            Log.e(Constants.VNG_LOGTAG, "AF_DeepLink: " + e.getMessage());
        }
    }

    public static void ShareFBDialog(Bitmap bitmap, Activity activity) {
        // Shows a photo share with a fixed caption and registers no callback, so the outcome is
        // not reported to anyone.
        ShareDialog shareDialog = new ShareDialog(activity);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap)
                .setCaption("Testing").build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo).build();

        shareDialog.show(content);
    }

    // Alert Dialog
    private void ShowAlertDialog(final Activity act) {
        // Offers the store page for the package named in appPackageName; Yes opens it and No only
        // cancels the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
        alertDialog.setMessage(R.string.mgs_alertdialogZalo);

        // Yes
        alertDialog.setPositiveButton(R.string.mgs_alertdialogZalo_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market URI needs a store app; when none can handle it,
                            // ActivityNotFoundException sends the same page to the web store
                            // instead.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri
                                    .parse("market://details?id=com.ralravel.zalo"));
                            act.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.ralravel.zalo"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            act.startActivity(intent);
                        }
                    }
                });

        // No
        alertDialog.setNegativeButton(R.string.mgs_alertdialogZalo_no,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    public static String generateLink(Activity activity, String photourl,
                                      String contenttitle, String detail, String contentlink,
                                      M6_FBShareTaskCompleted lis) {
        String midlink;
        String cachechannel;
        Log.d(Constants.VNG_LOG, "Facebook Share: =>generateLink ");
        // Builds the payload part of a share link from the cached login of the newest channel. The
        // channel name comes from NEWEST_LOGIN_CHANNEL, and the value stored under that name must
        // be JSON with UserID and SessionID. When that value is absent, parsing the empty text
        // throws, both ids stay empty and the method reports Missing userID.
        String channel = "";
        if (TextUtils.isEmpty(M6_LoginConstants.get(activity, M6_LoginConstants.NEWEST_LOGIN_CHANNEL))) {
            channel = "";
        } else {
            channel = M6_LoginConstants.get(activity, M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
        }
        if (TextUtils.isEmpty(M6_LoginConstants.get(activity, channel))) {
            cachechannel = "";
        } else {
            cachechannel = M6_LoginConstants.get(activity, channel);
        }
        String UserID = "";
        String SessionID = "";
        try {
            JSONObject jsonObject = new JSONObject(cachechannel);
            UserID = jsonObject.getString("UserID");
            SessionID = jsonObject.getString("SessionID");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // A value counts as missing when it is empty or is the literal text "null" in any letter
        // case. The first missing value is reported to lis and null is returned.
        if (TextUtils.isEmpty(UserID) || UserID.equalsIgnoreCase("null")) {
            lis.onError(new FacebookException("Missing userID"));
            return null;
        }
        if (TextUtils.isEmpty(SessionID) || SessionID.equalsIgnoreCase("null")) {
            lis.onError(new FacebookException("Missing sessionID"));
            return null;
        }
        if (TextUtils.isEmpty(photourl) || photourl.equalsIgnoreCase("null")) {
            lis.onError(new FacebookException("Missing imageUrl"));
            return null;
        }
        if (TextUtils.isEmpty(contenttitle) || contenttitle.equalsIgnoreCase("null")) {
            lis.onError(new FacebookException("Missing title"));
            return null;
        }
        if (TextUtils.isEmpty(detail) || detail.equalsIgnoreCase("null")) {
            lis.onError(new FacebookException("Missing description"));
            return null;
        }
        if (TextUtils.isEmpty(contentlink) || contentlink.equalsIgnoreCase("null")) {
            lis.onError(new FacebookException("Missing url"));
            return null;
        }
        // The signature covers these six values in this exact order; a reordered array gives the
        // signer different input.
        String sigkey = NativeSigner.buildSignature(new String[]{contentlink, contenttitle, detail, photourl, UserID, SessionID});
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("img", photourl);
            jObject.put("title", contenttitle);
            jObject.put("url", contentlink);
            jObject.put("uid", UserID);
            jObject.put("session", SessionID);
            jObject.put("desc", detail);
            jObject.put("sig", sigkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bytes use the platform default charset, which on Android is UTF-8.
        byte[] b = jObject.toString().getBytes();
        byte[] base64 = Base64.encode(b, Base64.DEFAULT);
        String s = "";
        try {
            s = new String(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT breaks lines with newlines and can emit +, / and =, so the text is
        // percent-encoded twice: a + becomes %2B after the first pass and %252B after the second.
        midlink = Uri.encode(Uri.encode(s));
        Log.d(Constants.VNG_LOG, "FB_Share_Link: " + midlink);
        return midlink;
    }

    /***
     * Share Facebook feed
     */
    @Deprecated
    public static void shareFacebookFeed(final Activity mActivity, final String contentlink, final String contenttitle,
                                         final String photourl, final String detail, final M6_FBShareTaskCompleted lis) {

        // Shares the link as given, without the signed payload the other share methods build; when
        // the dialog cannot show link content, a toast is the only outcome and lis is not called.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        ShareDialog fbDialog = new ShareDialog(mActivity);

        if (ShareDialog.canShow(ShareLinkContent.class)) {

            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contenttitle)
                    .setContentDescription(detail)
                    .setContentUrl(Uri.parse(contentlink))
                    .setImageUrl(Uri.parse(photourl)).build();

            // A new manager is created for each share, and the dialog's results reach lis only
            // once sCallbackManager is given the activity result.
            sCallbackManager = CallbackManager.Factory.create();
            fbDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<Sharer.Result>() {

                        @Override
                        public void onCancel() {
                            lis.onCancel();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            lis.onError(error);
                        }

                        @Override
                        public void onSuccess(Sharer.Result result) {
                            lis.onSuccess(result);
                        }
                    });

            fbDialog.show(linkContent);
        } else {
            Toast.makeText(
                    mActivity,
                    "Cannot use share function!Please update Facebook application.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    public static void shareFBLinkWithPublishAction(final Activity act, final String contentlink, final String contenttitle,
                                                    final String photourl, final String detail, final M6_FBShareTaskCompleted lis) {
        // Logs out first when no access token exists, then asks for publish permission; the share
        // dialog is built only inside the login success callback. Any exception while starting the
        // login is reported as lis.onCancel.
        FacebookSdk.sdkInitialize(act.getApplicationContext());
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logOut();
        }
        try {
            sCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithPublishPermissions(act, Arrays.asList("publish_actions"));
            LoginManager.getInstance().registerCallback(sCallbackManager,
                    new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult result) {
                            // The login's manager is dropped, and a new one is created below for
                            // the share dialog, because sCallbackManager holds one manager at a
                            // time.
                            sCallbackManager = null;
                            ShareDialog fbDialog = new ShareDialog(act);
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                String midlink = generateLink(act, photourl, contenttitle, detail, contentlink, lis);
                                // A null result means generateLink has already called lis.onError,
                                // so returning here reports nothing more.
                                if (midlink == null) {
                                    return;
                                }
                                // Fills the share URL template: %s1 becomes the game id and %s2
                                // the double-encoded payload. %s1 is replaced first, so any %s2
                                // inside the game id would also be replaced in the second step.
                                String share = "https://login.%s1.g6.gamehost.example/share.php/%s2".replace("%s1", Constants.GAMEID(act)).replace("%s2", midlink);
                                Log.d(Constants.VNG_LOG, "html: " + share);
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentTitle(contenttitle)
                                        .setContentDescription(detail)
                                        .setContentUrl(Uri.parse(share))
                                        .setImageUrl(Uri.parse(photourl)).build();

                                sCallbackManager = CallbackManager.Factory.create();
                                fbDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {

                                    @Override
                                    public void onCancel() {
                                        lis.onCancel();
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                        lis.onError(error);
                                    }

                                    @Override
                                    public void onSuccess(Sharer.Result result) {
                                        lis.onSuccess(result);
                                    }
                                });
                                fbDialog.show(linkContent);
                            } else {
                                Toast.makeText(
                                        act,
                                        "Cannot use share function!Please update Facebook application.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {
                            lis.onCancel();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            lis.onError(error);
                        }
                    });
        } catch (Exception e) {
            Log.d(Constants.VNG_LOG, "" + e.getMessage());
            lis.onCancel();
        }
    }

    /***
     * Share a link to Facebook after a login with read permissions.
     *
     * @param mode:
     *              ShareDialog.Mode.WEB
     *              ShareDialog.Mode.AUTOMATIC
     *              ShareDialog.Mode.NATIVE
     */
    public void shareFacebookLink(final Activity act, final ShareDialog.Mode mode, final String contentlink, final String contenttitle,
                                  final String photourl, final String detail, final M6_FBShareTaskCompleted lis) {
        // Same flow as shareFBLinkWithPublishAction, but it logs in with the email and
        // public_profile read permissions and lets the caller choose the dialog mode.
        FacebookSdk.sdkInitialize(act.getApplicationContext());
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logOut();
        }
        try {
            sCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("email", "public_profile"));
            LoginManager.getInstance().registerCallback(sCallbackManager,
                    new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult result) {
                            sCallbackManager = null;
                            ShareDialog fbDialog = new ShareDialog(act);
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                String midlink = generateLink(act, photourl, contenttitle, detail, contentlink, lis);
                                if (midlink == null) {
                                    return;
                                }
                                String share = "https://login.%s1.g6.gamehost.example/share.php/%s2".replace("%s1", Constants.GAMEID(act)).replace("%s2", midlink);
                                Log.d(Constants.VNG_LOG, "html: " + share);
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentTitle(contenttitle)
                                        .setContentDescription(detail)
                                        .setContentUrl(Uri.parse(share))
                                        .setImageUrl(Uri.parse(photourl)).build();

                                sCallbackManager = CallbackManager.Factory.create();
                                fbDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {

                                    @Override
                                    public void onCancel() {
                                        lis.onCancel();
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                        lis.onError(error);
                                    }

                                    @Override
                                    public void onSuccess(Sharer.Result result) {
                                        lis.onSuccess(result);
                                    }
                                });
                                // WEB and AUTOMATIC are passed through; any other mode value shows
                                // the NATIVE dialog.
                                if (mode.equals(ShareDialog.Mode.WEB)) {
                                    fbDialog.show(linkContent, ShareDialog.Mode.WEB);
                                } else if (mode.equals(ShareDialog.Mode.AUTOMATIC)) {
                                    fbDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
                                } else {
                                    fbDialog.show(linkContent, ShareDialog.Mode.NATIVE);
                                }
                            } else {
                                Toast.makeText(
                                        act,
                                        "Cannot use share function!Please update Facebook application.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {
                            lis.onCancel();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            lis.onError(error);
                        }
                    });
        } catch (Exception e) {
            Log.d(Constants.VNG_LOG, "" + e.getMessage());
            lis.onCancel();
        }
    }

    /***
     * Share the photo with its caption through the native share dialog.
     */
    private static void sharePhotoToFacebook(final Activity mActivity, Bitmap image, String caption) {
        // The public overload reaches this method after a publish login succeeds. The callback
        // only prints the outcome and reports nothing to callers; it is tied to
        // callbackManagerphoto, which onActivityResult forwards to.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image)
                .setCaption(caption).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo).build();

        ShareDialog shareDialog = new ShareDialog(mActivity);
        shareDialog.show(content, ShareDialog.Mode.NATIVE);
        shareDialog.registerCallback(callbackManagerphoto, new FacebookCallback() {

            @Override
            public void onCancel() {
                System.out.println("Cancel");

            }

            @Override
            public void onError(FacebookException arg0) {
                System.out.println("error:" + arg0);
            }

            @Override
            public void onSuccess(Object arg0) {
                System.out.println("Success");
            }
        });

    }

    public static void sharePhotoToFacebook(final Activity mActivity,
                                            String photourl, String title) {
        // Replaces callbackManagerphoto and starts a publish-permission login; on success, the
        // file at photourl is decoded and shared with title as its caption. Cancel and error are
        // only printed.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        callbackManagerphoto = CallbackManager.Factory.create();
        List<String> permissionNeeds = Arrays.asList("publish_actions");
        try {
            new File(photourl);
            BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.fb_share_foto);

            manager = LoginManager.getInstance();
            manager.logInWithPublishPermissions(mActivity, permissionNeeds);
            manager.registerCallback(callbackManagerphoto,
                    new FacebookCallback<LoginResult>() {

                        @Override
                        public void onCancel() {
                            System.out.println("onCancel");
                        }

                        @Override
                        public void onError(FacebookException arg0) {
                            System.out.println("onError");
                        }

                        @Override
                        public void onSuccess(LoginResult arg0) {
                            // decodeFile returns null when the file at photourl cannot be decoded,
                            // and that null is passed on as the bitmap.
                            sharePhotoToFacebook(mActivity, BitmapFactory.decodeFile(photourl), title);

                        }


                    });

        } catch (final Exception e) {
            // loading is created in initSDK and is null until init has run.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            System.out.println("Exception Error: " + e.getMessage());
        }

    }

    public void ZaloLogin(final Activity mActivity, final M6_ZaloLoginCompleted listener) {

        // Starts the login activity with issocial set to false and stores one callback in both
        // static fields. Errors are only shown as a message through act; listener hears of
        // completion and cancel but not of errors.
        Intent loginIntent = new Intent(mActivity, M6_ZaloLoginActivity.class);
        loginIntent.putExtra("issocial", false);
        mActivity.startActivity(loginIntent);

        // M6_ZaloLoginActivity (isLogin false) answers through ZLSocialManagement.zalotaskcompleted
        ZLSocialManagement.zalotaskcompleted = zalotaskcompleted = new M6_ZaloTaskCompleted() {

            @Override
            public void onError(int arg0, String msg) {
                Debug.showMgs(act, arg0 + " - " + msg);
            }

            @Override
            public void onComplete(long uid, String passport) {
                listener.onComplete(uid, passport);
            }

            @Override
            public void onCancel() {
                Debug.showMgs(act, "Cancel");
                listener.onCancel();
            }
        };

    }

    public static M6_LoginManager init(final Activity mActivity, final int mEnv, final M6_InitializeCompletely complete) {
        // Setting owner for GlobalData
        GlobalData.setActivityOwner(mActivity);
        // act and GlobalData's owner are set before the permission request, so both already hold
        // mActivity before initSDK runs.
        act = mActivity;
        mLoginManager = null;
        mLoginManager = new M6_LoginManager();

        // Request runtime permissions before initializing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, the permission request runs first, and initSDK follows on both
            // completion and cancel, so a refused permission still leads to initialization;
            // earlier versions initialize at once.
            ExecuteRequestRuntime(mActivity, null, new IRequestPermisionListener() {


                @Override
                public void onCompleted(boolean success) {
                    initSDK(mActivity, mEnv, complete); // Init SDK
                }

                @Override
                public void onCancel() {
                    initSDK(mActivity, mEnv, complete); // Init SDK
                }
            });
        }
        else {
            initSDK(mActivity, mEnv, complete); // Init SDK
        }
        // Returned without waiting for the permission listener, so on API 23 and up the complete
        // callback, not this return, is what marks the SDK as ready.
        return mLoginManager;
    }

    public static M6_LoginManager init(final Activity mActivity, final int mEnv, ArrayList<String> permissions, final M6_InitializeCompletely complete) {
        // Setting owner for GlobalData
        GlobalData.setActivityOwner(mActivity);
        act = mActivity;
        mLoginManager = null;
        mLoginManager = new M6_LoginManager();

        // Request runtime permissions before initializing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same as the three-argument init, except that the caller's permission list goes to
            // ExecuteRequestRuntime instead of null.
            ExecuteRequestRuntime(mActivity, permissions, new IRequestPermisionListener() {


                @Override
                public void onCompleted(boolean success) {
                    initSDK(mActivity, mEnv, complete); // Init SDK
                }

                @Override
                public void onCancel() {
                    initSDK(mActivity, mEnv, complete); // Init SDK
                }
            });
        }
        else {
            initSDK(mActivity, mEnv, complete); // Init SDK
        }
        return mLoginManager;
    }

    private static void initSDK(Activity mActivity, int mEnv, M6_InitializeCompletely complete) {
        try {
            // The steps run in order: version and logging, the asset configuration, device ids for
            // AppsFlyer, push registration, the network-check policy, the AppsFlyer push setup,
            // and then the open-app and install logs before complete. Most steps catch their own
            // errors, so a failure such as a missing package version does not stop the later ones.
            String vn = "";
            PackageManager pInfo0 = mActivity.getPackageManager();
            PackageInfo pInfo = pInfo0.getPackageInfo(
                    mActivity.getPackageName(), 0);
            // The game version is versionName.versionCode, so 2.1 and 15 give 2.1.15; it is stored
            // under GAME_VERSION, and getBootstrap sends it as sdk_version.
            vn = pInfo.versionName + "." + pInfo.versionCode;
            loading = new LoadingDialog(mActivity, false, false);
            Globals.getInstance().setData(mActivity);
            Log.d(Constants.VNG_LOGTAG, "SDK Version: " + VERSION + " <<===>> Appsflyer version: 4.3.8");
            // The tracking uid and social type are cleared on each init; checkBan2 clears them
            // again before starting a login.
            FileUtils.set(mActivity, null, "MTO_TRACKING_UID");
            FileUtils.set(mActivity, null, "MTO_TRACKING_SOCIALTYPE");
            ShareReference.set(mActivity, vn, Constants.GAME_VERSION);
            SendAppLink(mActivity);
            ProGuideLog.pal().level(Level.D).tag(Constants.VNG_LOG)
                    .width(7).height(5)
                    .log("GAME VERSION: " + vn + "\n SDK VERSION: " + M6_LoginManager.VERSION)
                    .now();

        } catch (Exception e) {
            Log.e(Constants.VNG_LOGTAG, e.getMessage());
        }

        // A missing configuration asset shows an error message, but initialization carries on past
        // it.
        try (java.io.InputStream in = mActivity.getAssets().open("VNGConfiguration.ref")) {
            // Reading file
            Utilities.parse(mActivity, in);
        } catch (FileNotFoundException e1) {
            Debug.showErrorMgs(mActivity,
                    "[VNGConfiguration.ref] file not found in [assets] folder.");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The ANDROID_ID and the IMEI go to AppsFlyer; failing to read either only logs an
            // error.
            String android_id = Settings.Secure.getString(mActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AppsFlyerLib.getInstance().setImeiData(Utilities.getIMEI(mActivity));
            AppsFlyerLib.getInstance().setAndroidIdData(android_id);
            Log.d(Constants.VNG_LOGTAG, "AF");
        } catch (Exception e) {
            Log.e("NORTHWIND_SDK", "ERROR IN GET INFORMATION FOR APPSFLYER");
        }
        if (mLoginManager == null) {
            mLoginManager = new M6_LoginManager();
        }
        act = mActivity;
        M6_LoginManager.mEnv = mEnv;
        // sender_id must be loaded before getRegId, which registers with it.
        sender_id = LogIUtils.retrieveKey(act, "sender_id");
        Log.d(Constants.VNG_LOGTAG, "Sender_ID: " + sender_id);

        try {
            // getRegId only starts a background task, so this catch covers starting it; errors in
            // the registration itself are logged inside the task.
            getRegId();
        } catch (Exception e) {
        }
        LogIUtils.sendDeviceToken(act);

        // Read the network check interval policy:
        try {
            // The policy is in milliseconds: values under 120000 are raised to 300000, so 60000
            // becomes 300000 while 180000 stays. Text that is not a number, including null, gives
            // 0 through the catch.
            String toppolicy = FileUtils
                    .getSes(
                            act,
                            LogIUtils.INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);
            network_checker = Integer.parseInt(toppolicy);
            if (network_checker < 120000) {
                network_checker = 300000;
            }
        } catch (NumberFormatException e) {
            network_checker = 0;
        }
        networkCheckTimer = new CountDownTimer(Long.MAX_VALUE, network_checker) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                System.out.println("finished");
            }
        };
        networkCheckTimer.start();
        networkCheckTimer.cancel();

        // SET GCM configure for AF
        if (sender_id == null || sender_id.equals("")
                || sender_id.equals("null")) {
            // Reached for a null, empty or literal null sender id, in which case AppsFlyer gets no
            // push project number.
            Debug.error(M6_ErrorCode.getErrorMessage(-2001));
            Debug.showWarningMgs(act,
                    M6_ErrorCode.getErrorMessage(-2001));
        } else {
            try {
                AppsFlyerLib.getInstance()
                        .setGCMProjectNumber(sender_id);
            } catch (Exception e) {
                Log.e(Constants.VNG_LOG, "AF uninstall gcm setting error: " + e.getMessage());
            }

        }
        LogIUtils.sendLogOpenApp(act);

        LogIUtils.sendAFInstallation(act);
        // complete may be null; the open-app and install logs are sent before it is called.
        if (complete != null) {
            complete.onCompleted();
        }

    }

    public static M6_LoginManager getInstance() {
        // Creates the instance in helper on first use; it is a different object from the one init
        // creates and returns.
        if (helper == null) {
            helper = new M6_LoginManager();
        }
        return helper;
    }

    public static void getRegId() {
        (new AsyncTask<Void, Void, String>() {
            @SuppressWarnings("deprecation")
            @Override
            protected String doInBackground(Void... params) {// Sender_id
                try {

                    // gcm is created once and reused. register blocks, so it runs here in
                    // doInBackground; the token is stored under GCM_ID, and an exception is only
                    // logged, leaving GCM_ID as it was.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(act);
                    }
                    String devicetoken = gcm.register(sender_id);

                    Log.d(Constants.VNG_LOG, "DEVICE_TOEKN: " + sender_id);
                    FileUtils.storeSes(act, devicetoken, "GCM_ID");
                    ProGuideLog.pal().level(Level.D).tag(Constants.VNG_LOG)
                            .width(7).height(5)
                            .log("SENDER_ID: " + sender_id + "\n DEVICE TOKEN: " + devicetoken)
                            .now();
                } catch (Exception e) {
                    System.out.println("GetDeviceToken: " + e.getMessage());
                    Log.d(Constants.VNG_LOGTAG, "CANNOT GETDEVICE_TOKEN: " + e.getMessage());

                }
                // The task returns an empty string and onPostExecute does nothing, so the stored
                // token is its only result.
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }).execute(null, null, null);

    }

    private void getBootstrap(final ELoginOption logintype,
                              final M6_TaskCompleted listner) {

        // Posts the bootstrap request with the package name and the stored game version as
        // sdk_version. On success, the login_channel text is parsed as a second JSON object and
        // saved; a missing or malformed field clears the notice and ban cache and calls
        // listner.onFailure instead.
        String packagename = act.getApplicationContext().getPackageName();
        String sdk_version = ShareReference.get(act, Constants.GAME_VERSION);
        RequestParams params = new RequestParams();
        params.put("do", "Bootstrap.show");
        params.put("os", "android");
        params.put("package", packagename);
        params.put("sdk_version", sdk_version);

        M6_HTTPModel.doPost(Constants.getURL(act.getApplicationContext()), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    JSONObject json = new JSONObject(response);
                    JSONObject json_button = new JSONObject(
                            json.getString("login_channel"));
                    // The channel list is in storage before the listener runs.
                    ShareReference.set(act, json_button.toString(), "list_channel_login");
                    // The channel list is saved and the listener told of success before local
                    // pushes are scheduled. The push part throws no JSONException.
                    listner.onSuccess(json);

                    // Get Notification local
                    List<LocalPushData> results = JSONParser
                            .parse(new String(responseBody));
                    // Each push has its timer converted first, and the alarm is set with the
                    // converted value; a null parse result schedules nothing.
                    if (results != null) {
                        for (int i = 0; i < results.size(); i++) {
                            long t_origin = results.get(i).getTimer();
                            long t_converted = NotifyTimerConvert
                                    .convert(t_origin);
                            results.get(i).setTimer(t_converted);
                            SetAlarmNextNotify.getInstance();
                            // getActivity returns the static act, so the alarms use whichever
                            // activity set it last.
                            SetAlarmNextNotify.run(getActivity().getApplicationContext(),
                                    results.get(i), results.get(i).getTimer());
                        }
                    }
                } catch (JSONException e) {
                    System.out.println("Error: " + e.getMessage());
                    cleanBootstrap();
                    listner.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogManager.closeProcessDialog();
                System.out.println("CleanBootstap");
                cleanBootstrap();
                // Unlike the parse-failure path, an HTTP failure also empties the saved channel
                // list.
                ShareReference.set(act, "", "list_channel_login");
                listner.onFailure();
            }
        });

    }

    public boolean Logout(Activity activity, M6_LogoutListener listener) {
        boolean rs;
        // Signs out of Facebook and ZaloSDK, clears the cached channel and social data only when a
        // channel key exists, and then clears the login cache. Returns true after
        // listener.onComplete; any exception before that returns false without calling listener.
        try {
            FacebookSdk.sdkInitialize(activity);
            LoginManager.getInstance().logOut();
            ZaloSDK.Instance.unauthenticate();
            if (FileUtils.checkKeyExistLogin(activity, "channel")) {
                FileUtils.remove(activity, "channel");
                FileUtils.clearcacheSocial(activity);
            }
            M6_LoginConstants.removeCacheLogin(activity);
            AbstractFeatures.clearcacheZaloSocial(activity);
            listener.onComplete();
            rs = true;
        } catch (Exception e) {
            System.out.println("LOGOUT: " + e.getMessage());
            rs = false;
        }
        return rs;
    }

    /**
     * Show the event button
     */
    public void VNGButtonShow(final Activity mAct, int position) {
        // Requests the event-button configuration for the latest stored userId. A failed request
        // or an unparseable response shows nothing, and only a show of true, in any case, builds
        // the list and shows the button at position.
        RequestParams params = new RequestParams();
        params.put("do", "EventButton.show");
        params.put("os", "android");
        params.put("userID", FileUtils.getLastestSupport(mAct, "userId"));
        M6_HTTPModel.doPost(Constants.getURL(mAct), params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                isCall = true;
                String response = new String(responseBody);
                try {
                    JSONObject json = new JSONObject(response);
                    System.out.println(json);
                    if (json.getString("show").equalsIgnoreCase("true")) {
                        lstbutton = new ArrayList<Item>();
                        JSONArray js_data = json.getJSONArray("data");

                        // Placeholder at index 0 with index 0, so the list holds one item more
                        // than the shown entries.
                        lstbutton.add(new Item("", "", "", "0"));

                        for (int i = 0; i < js_data.length(); i++) {
                            JSONObject jsItem = js_data.getJSONObject(i);
                            String show = jsItem.getString("show");
                            String timestamp = jsItem.getString("timestamp");
                            String link = jsItem.getString("link");
                            String index = jsItem.getString("index");
                            String image1 = "", image2 = "";
                            // If image is present but image_reddot is missing, the catch resets
                            // image1 too, so both images end up empty.
                            try {
                                image1 = jsItem.getString("image");
                                image2 = jsItem.getString("image_reddot");
                            } catch (Exception e) {
                                image1 = "";
                            }
                            // Entries whose show is not true, in any case, are left out of the
                            // list.
                            if (show.equalsIgnoreCase("true")) {
                                lstbutton.add(new Item(show, timestamp, link, index, image1, image2));
                            }

                        }

                        // Like the outer check, this one ignores case, so a "show" of "True"
                        // also shows the button.
                        if (json.getString("show").equalsIgnoreCase("true")) {
                            EventButton.getInstance().showButton(mAct, position,
                                    lstbutton);
                        } else {
                            Debug.showWarningMgs(mAct,
                                    "Northwind Event Button cannot display. Please contact to backend api for your configuration!");
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * Hide the event button
     */
    public void VNGButtonHide() {
        EventButton.getInstance().hide();
    }

    public void registerLoginListener(OnLoginListener listener) {
        // Adding the same listener twice makes it receive each event twice, and each remove drops
        // only its first copy.
        observers.add(listener);
    }

    public void removeOnLoginListener(OnLoginListener listener) {
        observers.remove(listener);
    }

    public void loginSucessed(String zaloId, String authenCode,
                              String userID, String sessionID, String social_userid, String socialtype,
                              String zalodisplayname, String imgurl, String typedisplay) {
        // Passes all nine values to every registered observer in the order of registration;
        // nothing is sent when none are registered.
        for (OnLoginListener listtener : observers) {
            listtener.onLoginSuccessful(zaloId, authenCode, userID, sessionID,
                    social_userid, socialtype, zalodisplayname, imgurl,
                    typedisplay);
        }
    }

    private void logincallbackfail(int rescode, String mes) {
        for (OnLoginListener listtener : observers) {
            // mes is joined to an empty string, so a null message arrives as the text null.
            listtener.onLoginFailed(rescode, "" + mes);
        }
    }

    private void cleanBootstrap() {
        // Removes both cached sections, so the next CheckNotification takes its first-time branch.
        FileUtils.remove(act, BAN);
        FileUtils.remove(act, NOTIFY);
    }

    private void checkBan2(ELoginOption optionlogin) {
        // If the cached ban JSON is missing or unreadable, banstr stays empty and the login goes
        // ahead as not banned. When banned is true in any case, the ban dialog shows url, notify
        // and button, and no login starts. Otherwise each ELoginOption starts its own activity,
        // and any option not listed opens the main login UI.
        try {

            JSONObject mJson = null;
            String banstr = "";
            try {
                String banned = FileUtils.get(act, BAN);
                mJson = new JSONObject(banned);
                System.out.println("BAN" + mJson);
                banstr = mJson.getString("banned");
            } catch (Exception e) {
                Log.e(classname, e.toString());
            }

            if (banstr.equalsIgnoreCase("true")) {
                // Show ban UI
                String url = mJson.getString("url");
                String notify = mJson.getString("notify");
                String picture = mJson.getString("button");
                final DownloadDialog dl = new DownloadDialog(act, act, url, picture);
                dl.setText(notify);
                dl.show();
            } else {
                FileUtils.set(act, null, "MTO_TRACKING_UID");
                FileUtils.set(act, null, "MTO_TRACKING_SOCIALTYPE");
                Intent notifyIntent = null;

                switch (optionlogin) {
                    case ZINGID:
                        notifyIntent = new Intent(act, M6_DirectLogin.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Each direct-login option goes to M6_DirectLogin with the option under
                        // this extra key; only ZINGID_VIA_API adds a user name and password.
                        notifyIntent.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.ZINGID);
                        act.startActivity(notifyIntent);
                        break;
                    case ZINGID_VIA_API:
                        notifyIntent = new Intent(act, M6_DirectLogin.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notifyIntent.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.ZINGID_VIA_API);
                        // zingIDModel is set only by the three-argument login, the only login call
                        // that accepts this option.
                        notifyIntent.putExtra("MTO_USN", zingIDModel.userName.toString());
                        notifyIntent.putExtra("MTO_PW", zingIDModel.passWord.toString());
                        act.startActivity(notifyIntent);
                        break;
                    case ZALO:
                        notifyIntent = new Intent(act, M6_DirectLogin.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notifyIntent.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.ZALO);
                        act.startActivity(notifyIntent);
                        break;
                    case FACEBOOK:
                        notifyIntent = new Intent(act, M6_DirectLogin.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notifyIntent.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.FACEBOOK);
                        act.startActivity(notifyIntent);
                        break;
                    case GOOGLE:
                        notifyIntent = new Intent(act, M6_DirectLogin.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notifyIntent.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.GOOGLE);
                        act.startActivity(notifyIntent);
                        break;
                    case GUEST:
                        notifyIntent = new Intent(act, M6_DirectLogin.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notifyIntent.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.GUEST);
                        act.startActivity(notifyIntent);
                        break;

                    case ALWAYS_SHOW_UI:
                        // ALWAYS_SHOW_UI adds CLEAR_TOP, while the default case below starts the
                        // same activity without it.
                        notifyIntent = new Intent(act, MTO_MainLoginActivity.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        act.startActivity(notifyIntent);
                        break;
                    case AUTO_LOGIN:
                        // Both auto-login options go to M6_AutoLoginHandle; AUTO_LOGIN_DETECT_ZALO
                        // differs only by its marker extra.
                        notifyIntent = new Intent(act, M6_AutoLoginHandle.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        act.startActivity(notifyIntent);
                        break;
                    case AUTO_LOGIN_DETECT_ZALO:
                        notifyIntent = new Intent(act, M6_AutoLoginHandle.class);
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notifyIntent.putExtra(".862fdca01d94776c00476baefaf3a1f1", ".862fdca01d94776c00476baefaf3a1f1");
                        act.startActivity(notifyIntent);
                        break;

                    default:
                        // Show information User Interface
                        System.out.println("Show login form without cache data");

                        try {
                            notifyIntent = new Intent(act, MTO_MainLoginActivity.class);
                            act.startActivity(notifyIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Show login form", e.getMessage());
                        }

                        break;
                }
            }
        } catch (JSONException e) {
            Log.e(Constants.VNG_LOG, "CHECKBAN2_ERROR: " + e.getMessage());
            FileUtils.set(act, GU_COUNTER_POLICY, GU_c);
            Intent notifyIntent = new Intent(act, MTO_MainLoginActivity.class);
            act.startActivity(notifyIntent);
        }

    }

    private void checkNotifyAtLocal(final ELoginOption optionlogin) {
        try {
            // Reads the cached notice, where show must equal true exactly, so True counts as no
            // notice. With a notice, checkBan2 waits for notifyListener.onCancel; with no notice,
            // or with a cache that is not valid JSON, checkBan2 runs at once.
            JSONObject json = new JSONObject(FileUtils.get(act, NOTIFY));
            String showNotify = json.getString("show");
            System.out.println("NOTIFY" + json);
            if (showNotify.equals("true")) {
                String noti = json.getString("notify");

                notifyListener = new M6_CancelListener() {

                    @Override
                    public void onCancel() {
                        checkBan2(optionlogin);
                    }

                    @Override
                    public void onMapping() {

                    }
                };
                try {
                    NotifyDialog nDialog = new NotifyDialog(act);
                    nDialog.setText(noti);
                    nDialog.show();
                } catch (Exception e) {
                    // If the dialog fails to show, notifyListener is still set, but checkBan2 is
                    // not called from here.
                    System.out.println("Error in showing notify popup: " + e.getMessage());
                }
            } else {
                checkBan2(optionlogin);
            }
        } catch (JSONException e) {
            checkBan2(optionlogin);
        }
    }

    public void login(Activity mActivity) {
        try {
            act = mActivity;
            // Always uses ALWAYS_SHOW_UI; an empty stored game id shows an error and sends nothing
            // to observers.
            String gameid = FileUtils.get(mActivity, Constants.GAMEID);
            if (TextUtils.isEmpty(gameid)) {
                Debug.showErrorMgs(mActivity,
                        "[VNGConfiguration.ref] file not found.");
            } else {
                CheckNotification(ELoginOption.ALWAYS_SHOW_UI);
            }
        } catch (Exception e) {
            System.out.println("Error in Notification: " + e.getMessage());
            logincallbackfail(-1001, e.getMessage());
        }
    }

    public void login(Activity mActivity, final ELoginOption loginOption) {
        try {
            act = mActivity;
            // Rejects ZINGID_VIA_API with a toast and a -1001 failure, because that option needs
            // the credentials that only the three-argument overload takes; every other option runs
            // CheckNotification.
            if (loginOption.equals(ELoginOption.ZINGID_VIA_API)) {
                Toast.makeText(act, "Wrong parameter! Change [ELoginOption.ZINGID_VIA_API] to [ELoginOption.ZINGID]", Toast.LENGTH_SHORT).show();
                logincallbackfail(-1001, "Wrong parameter! Change [ELoginOption.ZINGID_VIA_API] to [ELoginOption.ZINGID]");
            } else {

                System.out.println("V:" + VERSION);
                String gameid = FileUtils.get(mActivity, Constants.GAMEID);
                if (TextUtils.isEmpty(gameid)) {
                    Debug.showErrorMgs(mActivity,
                            "[VNGConfiguration.ref] file not found.");
                } else {
                    CheckNotification(loginOption);

                }
            }

        } catch (Exception e) {
            System.out.println("Error in Notification: " + e.getMessage());
            logincallbackfail(-1001, e.getMessage());
        }
    }

    public void login(Activity mActivity, final ELoginOption loginOption, ZingIDModel item) {
        try {
            act = mActivity;
            // Accepts only ZINGID_VIA_API and keeps item in zingIDModel for checkBan2 to read; any
            // other option is rejected with -1001.
            if (loginOption.equals(ELoginOption.ZINGID_VIA_API)) {
                zingIDModel = item;
                System.out.println("V:" + VERSION);
                String gameid = FileUtils.get(mActivity, Constants.GAMEID);
                if (TextUtils.isEmpty(gameid)) {
                    Debug.showErrorMgs(mActivity,
                            "[VNGConfiguration.ref] file not found.");
                } else {
                    CheckNotification(loginOption);
                }
            } else {
                Toast.makeText(act, "Only [ELoginOption.ZINGID_VIA_API] use this option!", Toast.LENGTH_SHORT).show();
                logincallbackfail(-1001, "Only [ELoginOption.ZINGID_VIA_API] use this option!");
            }

        } catch (Exception e) {
            System.out.println("Error in Notification: " + e.getMessage());
            logincallbackfail(-1001, e.getMessage());
        }
    }

    @Override
    protected boolean appInstalledOrNot(Activity mActivity,
                                        String uri) {
        // Returns true when the package manager knows the package named by uri, and false on
        // NameNotFoundException.
        PackageManager pm = mActivity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public Activity getActivity() {
        return act;
    }

    public String getSenderID() {
        return sender_id;
    }

    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // Only callbackManagerphoto, and only once it exists, receives results here;
        // sCallbackManager is not fed by this method. Callers must invoke it from their activity
        // for the photo-share callbacks to fire.
        if (callbackManagerphoto != null) {
            callbackManagerphoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public interface OnLoginListener {
        /**
         * On success observers receive all nine login values as strings, and on failure a response
         * code and a message.
         */
        void onLoginSuccessful(String ZapiID, String accessToken,
                               String userID, String sessionID, String social_userid,
                               String socialtype, String zalodisplayname, String imgurl,
                               String typedisplay);

        void onLoginFailed(int rescode, String mgs);

        void onLoginCanceled();
    }

    public interface M6_LogoutListener {
        /**
         * Logout calls this only after every sign-out step has succeeded.
         */
        void onComplete();
    }
}
