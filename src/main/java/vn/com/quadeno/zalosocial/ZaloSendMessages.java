/*
 * Sends a Zalo message carrying a link to chosen friends, either through an in-app dialog or by
 * posting to the graph.zalo.me me/message endpoint. start checks through the call stack that
 * ZaloSocialMng.sendMessages called it. After a runtime permission prompt on API 23 and newer,
 * handleBusinessLogic logs in and picks the UI or API path from the EHandleType. The API path
 * posts the token, message text, recipients and link from a ZaloSendMessageModel, then passes the
 * parsed JSON reply or the failure message to the SocialTaskCompleted listener. One shared
 * instance holds the loading dialog across calls.
 */
package vn.com.quadeno.zalosocial;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;
import vn.com.quadeno.entity.social.ZaloSendMessageModel;
import vn.com.quadeno.zalosocial.ui.ConfirmationDialog;
import vn.com.quadeno.zalosocial.ui.ZaloSendMgsDialog;

@SuppressWarnings("all")
public class ZaloSendMessages extends AbstractFeatures {

    /**
     * Single instance of Zalo's class
     */
    private static ZaloSendMessages helper;
    /**
     * Loading dialog for the API path: it is replaced on the UI thread before the POST and
     * dismissed by either callback or by a setup exception.
     */
    LoadingDialog loading = null;

    /**
     * Creates the instance on the first call and returns that same object, with its dialog field,
     * on later calls.
     */
    public static ZaloSendMessages getInstance() {
        if (helper == null) {
            helper = new ZaloSendMessages();
        }
        return helper;
    }

    /**
     * A login failure reaches the listener with an empty first argument, and neither path runs.
     */
    private void handleBusinessLogic(final Activity activity, final EHandleType eHandleType, final ZaloSendMessageModel zaloSendMessageModel, final SocialTaskCompleted listener) {
        // Login, then send the message via UI or API
        forceLogin(activity, ESocialType.ZALO, new LoginSocialListener() {
            @Override
            public void onSuccess(LoginInfo result) {

                /*
                * EHandleType.UI:
                */
                if (eHandleType.equals(EHandleType.UI)) {
                    Log.d(Constants.VNG_LOG, "Zalo share via VNG UI");
                    final ZaloSendMgsDialog zaloSendMgsDialog = new ZaloSendMgsDialog(activity, result, zaloSendMessageModel, listener);
                    // Cancelling re-shows the send dialog under a confirmation prompt: onRetry
                    // closes it and reports listener.onCancel, while onCancel leaves the send
                    // dialog open.
                    zaloSendMgsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            zaloSendMgsDialog.show();

                            ConfirmationDialog confirmationDialog = new ConfirmationDialog(activity, new ConfirmationPopUpListener() {

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onRetry() {
                                    zaloSendMgsDialog.dismiss();
                                    listener.onCancel();
                                }
                            });

                            confirmationDialog.setText(activity.getResources().getString(R.string.mto_confirm_closed_sendmgs));
                            confirmationDialog.show();
                        }
                    });

                    zaloSendMgsDialog.show();
                }
                else if (eHandleType.equals(EHandleType.API)) {
                    Log.d(Constants.VNG_LOG, "Zalo invite via API");
                    // For EHandleType values other than UI and API nothing runs, and the listener
                    // gets no callback.
                    requestAPI(activity, result, zaloSendMessageModel, listener);
                }
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure("", error);
            }
        });
    }

    /**
     * Passes only when the frame of start's caller (index 4 on ART, 3 on a JVM) is ZaloSocialMng.sendMessages. This depends on the
     * exact call depth: an extra method between that caller and start, or a different caller,
     * makes the check fail.
     */
    private static boolean isAccessRight(){
        boolean isValid = false;
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // ART lists its VMStack frame before Thread.getStackTrace, a JVM does not
        final int caller = ste[0].getClassName().equals(Thread.class.getName()) ? 3 : 4;
        // Requiring at least five frames makes sure that index 3 or 4 exists.
        if(ste.length >= 5) {
            if (ste[caller].getClassName().equals(ZaloSocialMng.class.getName()) && ste[caller].getMethodName().equals("sendMessages")) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * socialInfo must be a ZaloSendMessageModel; a failed cast or any other setup exception is
     * logged and the dialog dismissed without calling the listener.
     */
    @Override
    public void requestAPI(final Activity activity, final LoginInfo loginInfo, SocialModel socialInfo, final SocialTaskCompleted socialTaskCompleted) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A dialog that is already showing is dismissed first, so the check below
                    // creates and shows a fresh LoadingDialog in its place.
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    if (loading == null || !loading.isShowing()) {
                        loading = new LoadingDialog(activity, false, false);

                        loading.show();
                    }
                }
            });

            String url = "https://graph.zalo.me/v2.0/me/message";
            // Sent as form parameters: access_token from the login, message from messageContext,
            // to, and link from urlShare.
            RequestParams params = new RequestParams();
            params.put("access_token", loginInfo.getAccessToken());
            params.put("message", ((ZaloSendMessageModel)socialInfo).messageContext);
            params.put("to", ((ZaloSendMessageModel)socialInfo).to);
            params.put("link", ((ZaloSendMessageModel)socialInfo).urlShare);

            M6_HTTPModel.doPost(url, params, new M6_HTTPListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    JSONObject jsonResponse = null;
                    try {
                        if (loading != null) {
                            loading.dismiss();
                        }

                        // The body is decoded with the platform default charset.
                        jsonResponse = new JSONObject(new String(responseBody));
                        System.out.println("Result: " + jsonResponse);
                        // The whole parsed reply is passed on without any of its fields being
                        // inspected.
                        socialTaskCompleted.onComplete(jsonResponse);

                    } catch (JSONException e) {
                        // Only a reply that does not parse fails; the listener's own error doesn't.
                        if (jsonResponse == null)
                            socialTaskCompleted.onFailure("", e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (loading != null) {
                        loading.dismiss();
                    }

                    // A transport failure reports the thrown error's message with an empty first
                    // argument.
                    socialTaskCompleted.onFailure("", error.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e(e.getClass().getName(), e.getMessage());
            if (loading != null) {
                loading.dismiss();
            }
        }
    }

    /**
     * Proceeds only when isAccessRight confirms the caller; otherwise it throws a checked
     * Exception before any login or dialog starts.
     */
    @Override
    public void start(final Activity activity, final EHandleType eHandleType,
                      final SocialModel socialInfo,
                      final SocialTaskCompleted socialTaskCompleted) throws Exception {

        if (isAccessRight()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both outcomes of the permission prompt continue to the same login step.
                BaseActivity.ExecuteRequestRuntime(activity, 16, new IRequestPermisionListener() {
                    @Override
                    public void onCompleted(boolean isGranted) {
                        handleBusinessLogic(activity, eHandleType, (ZaloSendMessageModel) socialInfo, socialTaskCompleted);
                    }

                    @Override
                    public void onCancel() {
                        handleBusinessLogic(activity, eHandleType, (ZaloSendMessageModel) socialInfo, socialTaskCompleted);
                    }
                });
            } else {
                // Below API 23 the runtime prompt is skipped.
                handleBusinessLogic(activity, eHandleType, (ZaloSendMessageModel) socialInfo, socialTaskCompleted);
            }
        } else {
            throw new Exception("Violate Design Pattern! Only 'shareFeeds' method of ZaloSocialMng class can use 'start' method");
        }
    }
}
