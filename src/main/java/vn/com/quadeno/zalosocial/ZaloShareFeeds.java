/*
 * Shares a post to a Zalo feed after forcing a Zalo login, either through an in-app share dialog
 * or by posting directly to the Zalo feed endpoint over HTTP. start is the entry point. It checks
 * the call stack to confirm it was reached from ZaloSocialMng.shareFeed, may ask for a runtime
 * permission, and then hands off to handleBusinessLogic. That method chooses one of two share
 * shapes from the model's filled fields: with an image, title and description it first builds a
 * signed share link through generateLink and stores it in the model's urlShare, while with
 * urlShare and messageContext it shares the model as it is. Outcomes are reported through the
 * SocialTaskCompleted listener, and the loading field is state shared between requestAPI's
 * UI-thread step and its HTTP callbacks.
 */
package vn.com.quadeno.zalosocial;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.listener.GenerateLinkListener;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;
import vn.com.quadeno.entity.social.ZaloShareFeedModel;
import vn.com.quadeno.zalosocial.ui.ConfirmationDialog;
import vn.com.quadeno.zalosocial.ui.ZaloShareDialog;

public class ZaloShareFeeds extends AbstractFeatures
{
    /**
     * Created lazily by getInstance on first use and reused by every later call.
     */
    private static ZaloShareFeeds helper;
    /**
     * Loading dialog shown while requestAPI's HTTP post runs; each call replaces it, and the HTTP
     * callbacks or requestAPI's catch block dismiss it.
     */
    LoadingDialog loading = null;
    /*------------------ Singleton -------------------*/
    public static ZaloShareFeeds getInstance(){
        if(helper == null){
            helper = new ZaloShareFeeds();
        }
        return helper;
    }

    /**
     * Logs in to Zalo first, then routes on the model's fields. Type 1 (urlImage, title and
     * description all non-empty) is checked first, so it wins when both types match. Type 2 needs
     * non-empty urlShare and messageContext, and if neither matches the listener gets a failure.
     * For either type, UI opens the share dialog and API posts the feed. Any other eHandleType
     * does nothing, and the listener is never called.
     */
    private void handleBusinessLogic(final Activity activity, final EHandleType eHandleType, final ZaloShareFeedModel zaloShareFeedModel, final SocialTaskCompleted listener) {
        /*=========================== 1. LOGIN ZALO ===========================*/
        forceLogin(activity, ESocialType.ZALO, new LoginSocialListener() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                /*========================== 2. CHECK TYPE OF ZALO SHARE FEED ==========================*/
                /*------------------ DETECT TYPE 1 ------------------*/
                if (                !TextUtils.isEmpty(zaloShareFeedModel.urlImage) &&
                                    !TextUtils.isEmpty(zaloShareFeedModel.title) &&
                                    !TextUtils.isEmpty(zaloShareFeedModel.description)){
                    /*------------------ GENERATE LINK ------------------*/
                    generateLink(
                            activity,
                            zaloShareFeedModel.urlImage,
                            zaloShareFeedModel.title,
                            zaloShareFeedModel.description,
                            zaloShareFeedModel.urlShare,
                            new GenerateLinkListener() {
                        @Override
                        public void onCompleted(String urlShare) {
                            /*------------------ SHARE VIA VNG UI ------------------*/
                            zaloShareFeedModel.urlShare = urlShare;
                            if(eHandleType.equals(EHandleType.UI)) {
                                // The profile lookup only enriches loginInfo; if it fails, the
                                // dialog still opens with the loginInfo from step 1.
                                requestZaloProfile(activity, loginInfo, new LoginSocialListener() {
                                    @Override
                                    public void onSuccess(LoginInfo loginInfo) {
                                        showZaloShareUI(activity, loginInfo, zaloShareFeedModel, listener);
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        showZaloShareUI(activity, loginInfo, zaloShareFeedModel, listener);
                                    }
                                });
                            }
                            /*------------------ SHARE VIA API ------------------*/
                            else if(eHandleType.equals(EHandleType.API)) {
                                Log.d(Constants.VNG_LOG,"Zalo share via API");
                                requestAPI(activity, loginInfo, zaloShareFeedModel, listener);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String message) {
                            // Link-generation errors drop their error code and pass only the
                            // message on.
                            listener.onFailure("",message);
                        }
                    });/* END GENERATE LINK */
                }
/*-------------------------- END DETECT TYPE 1 ------------------------*/
                /*------------------ DETECT TYPE 2 ------------------*/
                else if ((      !TextUtils.isEmpty(zaloShareFeedModel.urlShare))&&
                        (       !TextUtils.isEmpty(zaloShareFeedModel.messageContext))) {
                    /*------------------ SHARE VIA VNG UI ------------------*/
                    if(eHandleType.equals(EHandleType.UI)) {
                        // Same profile-then-dialog sequence as type 1, except the model's own
                        // urlShare is shared unchanged.
                        requestZaloProfile(activity, loginInfo, new LoginSocialListener() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                showZaloShareUI(activity, loginInfo, zaloShareFeedModel, listener);
                            }

                            @Override
                            public void onFailure(String message) {
                                showZaloShareUI(activity, loginInfo, zaloShareFeedModel, listener);
                            }
                        });
                    }
                    /*------------------ SHARE VIA API ------------------*/
                    else if(eHandleType.equals(EHandleType.API)) {
                        Log.d(Constants.VNG_LOG,"Zalo share via API");
                        requestAPI(activity, loginInfo, zaloShareFeedModel , listener);
                    }
                }
/*-------------------------- END DETECT TYPE 2 ------------------------*/
                else{
                    /*==========================  2.1 TYPE IS NOT EXIST ==========================*/
                    listener.onFailure("","Cannot detect type of zalo share feed!. Please check ZaloShareFeedModel again!");
                }
            }

            @Override
            public void onFailure(String message) {
                // A login failure ends the flow before any type check runs.
                listener.onFailure("", message);
            }
        });
    }

    /**
     * The frame of start's caller (index 4 on ART, 3 on a JVM) must be ZaloSocialMng.shareFeed. The index counts frames down from the stack-trace
     * call through start. Adding or removing a method between shareFeed and start shifts the index
     * and makes start throw. A stack of fewer than five frames gives false.
     */
    private static boolean isAccessRight()
    {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // ART lists its VMStack frame before Thread.getStackTrace, a JVM does not
        final int caller = ste[0].getClassName().equals(Thread.class.getName()) ? 3 : 4;
        if(ste.length >= 5)
        {
            // Only the exact class name and method name count, so any other method of
            // ZaloSocialMng, or any other class, fails the check.
            return ste[caller].getClassName().equals(ZaloSocialMng.class.getName()) && ste[caller].getMethodName().equals("shareFeed");
        }
        else
        {
            return false;
        }
    }

    /**
     * Opens the share dialog and hands it the caller's listener. Cancelling the dialog brings up a
     * confirmation dialog: its onRetry dismisses the share dialog and reports onCancel, while its
     * onCancel does nothing.
     */
    private void showZaloShareUI(final Activity activity, LoginInfo loginInfo, ZaloShareFeedModel zaloShareFeedModel, final SocialTaskCompleted listener){
        Log.d(Constants.VNG_LOG,"Zalo share via VNG UI");
        final ZaloShareDialog zaloShareDialog = new ZaloShareDialog(
                activity,
                loginInfo,
                zaloShareFeedModel,
                listener);
        /*------------ Dialog On Cancel Listener ------------*/
        zaloShareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                /*-------- SHOW CUSTOM CONFIRM DIALOG --------*/
                zaloShareDialog.show();
                // Despite its name, onRetry is the confirm-close path: it ends the share and tells
                // the caller the share was cancelled.
                final ConfirmationDialog dialog1 = new ConfirmationDialog(activity, new ConfirmationPopUpListener() {
                    @Override
                    public void onRetry() {
                        zaloShareDialog.dismiss();
                        listener.onCancel();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog1.setText(activity.getResources().getString(R.string.mto_confirm_closed_share));
                dialog1.show();
            }
        });
        zaloShareDialog.show();
    }

    /**
     * Throws before doing anything if the calling frame is not ZaloSocialMng.shareFeed. socialInfo
     * must be a ZaloShareFeedModel, otherwise the cast throws ClassCastException; on API 23 and up
     * the cast runs inside the permission callback rather than in start itself.
     */
    @Override
    public void start(final Activity activity, EHandleType eHandleType, SocialModel socialInfo, SocialTaskCompleted listener) throws Exception {
        if (!isAccessRight())
        {
            throw new Exception("Violate Design Pattern! Only 'shareFeeds' method of ZaloSocialMng class can use 'start' method");
        }
        /*========================= ASK PERMISSION ===========================*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // On API 23 (Android 6.0) and later a runtime permission request comes first. The
            // share goes ahead whether the request completes or is cancelled, and onCompleted's
            // result is ignored.
            BaseActivity.ExecuteRequestRuntime(activity,
                    16,
                    new IRequestPermisionListener() {
                        @Override
                              public void onCompleted(boolean result) {
                            handleBusinessLogic(activity, eHandleType, (ZaloShareFeedModel)socialInfo, listener);
                              }

                              @Override
                              public void onCancel() {
                            handleBusinessLogic(activity, eHandleType, (ZaloShareFeedModel)socialInfo, listener);
                              }
                          });
        } else{
            handleBusinessLogic(activity, eHandleType, (ZaloShareFeedModel)socialInfo, listener);
        }
    }

    /**
     * Posts the model's messageContext and urlShare, with the login's access token, to the Zalo
     * feed endpoint while a loading dialog is shown. Any reply that parses as a JSON object goes
     * to onComplete unchanged; a transport failure goes to onFailure with the throwable's message.
     */
    @Override
    public void requestAPI(final Activity activity, LoginInfo loginInfo, SocialModel socialModel, final SocialTaskCompleted socialTaskCompleted) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any previous dialog is dismissed first. A dismissed dialog is not showing,
                    // so the next check always creates and shows a new one.
                    if(loading != null)
                        loading.dismiss();
                    if(loading == null || !loading.isShowing()){
                        loading = new LoadingDialog(activity, false, false);
                        loading.show();
                    }
                }
            });
            // Form fields for the POST: the token from the login, message from messageContext, and
            // link from urlShare, which for type 1 is the generated link.
            RequestParams requestParams = new RequestParams();
            requestParams.put("access_token",loginInfo.getAccessToken());
            requestParams.put("message",((ZaloShareFeedModel)socialModel).messageContext);
            requestParams.put("link",((ZaloShareFeedModel)socialModel).urlShare);
            M6_HTTPModel.doPost("https://graph.zalo.me/v2.0/me/feed",requestParams, new M6_HTTPListener() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if(loading!=null)
                        loading.dismiss();
                    socialTaskCompleted.onFailure("",error.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    JSONObject result = null;
                    try
                    {
                        if(loading!=null)
                            loading.dismiss();
                        // The body is decoded with the platform default charset, which is UTF-8 on
                        // Android.
                        result = new JSONObject(new String(responseBody));
                        System.out.println("Result: " + result);
                        socialTaskCompleted.onComplete(result);
                    } catch (JSONException e) {
                        // Only a reply that does not parse fails; the listener's own error doesn't.
                        if (result == null)
                            socialTaskCompleted.onFailure("", e.getMessage());
                    }
                }
            });
        }
        catch (Exception e) {
            // Exceptions thrown while setting up the request are logged and the dialog is
            // dismissed; the listener is not notified.
            Log.e(e.getClass().getName(), e.getMessage());
            if(loading!=null)
                loading.dismiss();
        }
    }

    //Tinh tu dong URL va sign đe request URL share feed link
    private void generateLink(Activity activity, String img, String title, String desc, String url, GenerateLinkListener listener){
        // Builds the share link from the session saved for the newest login channel. It reads that
        // channel name, loads the JSON stored under it, and takes UserID and SessionID. It then
        // signs the fields, packs all seven into a JSON object, Base64-encodes it, URL-encodes it
        // twice, and places it, with the game id, into the share URL template. Without a saved
        // session it calls onError, and a missing UserID or SessionID key calls onError with the
        // JSON exception's message.
        Log.d(Constants.VNG_LOG, "Facebook Share: =>generateLink ");
        String json = "";
        String encodeString = "";
        String channel = "";
        if(TextUtils.isEmpty(M6_LoginConstants.get(activity,M6_LoginConstants.NEWEST_LOGIN_CHANNEL))){
            channel = "";
        }else{
            channel = M6_LoginConstants.get(activity,M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
        }
        // A missing or empty saved entry leaves json empty, which leads to the onError branch
        // below.
        if(TextUtils.isEmpty(M6_LoginConstants.get(activity,channel))){
            json = "";
        }else{
            json = M6_LoginConstants.get(activity,channel);
        }
        try {
            if(!TextUtils.isEmpty(json)){
                JSONObject loginInfo = new JSONObject(json);
                String uid			= loginInfo.getString("UserID");
                String sessionID	= loginInfo.getString("SessionID");
                // The signature covers url, title, desc, img, uid and sessionID in that order, so
                // reordering them changes sig.
                String sig = NativeSigner.buildSignature(new String[] { url , title ,desc,img, uid, sessionID});
                JSONObject linkJSON = new JSONObject();
                try {
                    linkJSON.put("img",img);
                    linkJSON.put("title",title);
                    linkJSON.put("url",url);
                    linkJSON.put("uid",uid);
                    linkJSON.put("session",sessionID);
                    linkJSON.put("desc",desc);
                    linkJSON.put("sig",sig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // getBytes uses the platform default charset. Base64.DEFAULT wraps lines at 76
                // characters and adds a trailing newline, which the URL encoding below escapes.
                byte[] data1 = linkJSON.toString().getBytes();
                byte[] data = Base64.encode(data1, Base64.DEFAULT);
                try {
                    encodeString =  new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Encoded twice, so for example '+' becomes %2B and then %252B; a single decode on
                // the receiving side still leaves %2B.
                String param1 = Uri.encode(encodeString);
                String param2 = Uri.encode(param1);

                // The link carries the encoded session, so it is not logged
                Log.d(Constants.VNG_LOG, "FB_Share_Link generated");

                // %s1 and %s2 are literal markers replaced by String.replace, not format
                // specifiers: %s1 takes the game id and %s2 the encoded payload.
                String urlZaloShareFeed =   "https://login.%s1.g6.zing.vn/share_zalo.php/%s2";
                String html = urlZaloShareFeed.replace("%s1", Constants.GAMEID(activity));
                html = html.replace("%s2", param2);

                Log.d(Constants.VNG_LOG, "html generated");
                // The link is delivered synchronously, on the thread that called generateLink.
                listener.onCompleted(html);
            }else{
                listener.onError("", "Cannot get userID and sessionID. Please using VNG Login UI to login FIRST! ");
            }
        } catch (JSONException e) {
            listener.onError("", e.getMessage());
        }
    }
}
