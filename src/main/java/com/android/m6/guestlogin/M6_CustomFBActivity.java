/*
 * Runs a Facebook login in a short-lived activity and hands the Graph API result to static
 * callbacks on M6_LoginManager. onCreate starts LoginFB4x, which opens the SDK login with four
 * read permissions and registers a callback; the login result returns through onActivityResult
 * into the static CallbackManager. On success it fires an asynchronous profile or friends request,
 * chosen by the extra read at start, and finishes. Cancel finishes, and errors log out and
 * recreate the activity to try again a limited number of times. The static loading field doubles
 * as a guard, so only an instance that finds it null starts a login.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.quadeno.mb.sdk.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.quadeno.common.DialogBaseActivity;

public class M6_CustomFBActivity extends DialogBaseActivity {

    /**
     * Static so onActivityResult can reach the manager created in LoginFB4x; replaced on each
     * login.
     */
    private static CallbackManager callbackManager2;
    /**
     * Last friends array from the Graph response, or null when the response had no JSON or no data
     * entry.
     */
    private static JSONArray array = null;
    /**
     * Non-null while a login is under way; onCreate starts a login only when it is null, and
     * onDestroy resets it so a later instance logs in again.
     */
    private static LoadingDialog loading = null;
    /**
     * Error retry counter; static and never reset here, so it counts errors across all instances
     * in the process.
     */
    private static int retry = 0;
    /**
     * Selects the profile path when it equals Constants.IS_PROFILEGETTING, ignoring case; it is
     * read from the extra stored under that same key.
     */
    private String action = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the SDK never delivers the login result to the callback registered
        // in LoginFB4x.
        callbackManager2.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            if (loading == null) {
                loading = new LoadingDialog(M6_CustomFBActivity.this, false, false);
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    action = extras.getString(Constants.IS_PROFILEGETTING);
                }
                LoginFB4x();
            }
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy => M6_CustomFBActivity");
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was not showing, which re-arms the onCreate guard.
        loading = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart => M6_CustomFBActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume => M6_CustomFBActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("onStart => M6_CustomFBActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("onStop => M6_CustomFBActivity");
    }

    /**
     * On API 11 and later uses recreate(); otherwise finishes and restarts with the same intent,
     * with transitions suppressed, so onCreate runs again in a new instance.
     */
    public static final void recreateActivityCompat(final Activity a) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            a.recreate();
        else {
            final Intent intent = a.getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            a.finish();
            a.overridePendingTransition(0, 0);
            a.startActivity(intent);
            a.overridePendingTransition(0, 0);
        }
    }

    /**
     * Below is code related to facebook 4.x
     */

    public void LoginFB4x() {
        // Initializes the SDK before any LoginManager call, using the application context.
        FacebookSdk.sdkInitialize(getApplicationContext());
        List<String> permissions = Arrays.asList("public_profile", "user_friends", "read_custom_friendlists", "email");
        // The login starts before the callback is registered; that order works because the result
        // only arrives later through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        callbackManager2 = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager2, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                System.out.println("FacebookResone: Success");
                if (action.equalsIgnoreCase(Constants.IS_PROFILEGETTING)) {
                    String userId = loginResult.getAccessToken().getUserId();
                    String token = loginResult.getAccessToken().getToken();
                    Bundle params = new Bundle();
                    params.putInt("limsdwit", 5000);
                    // RequestFacebook  profile
                    final GraphRequest request1 = new GraphRequest(AccessToken.getCurrentAccessToken(), "me", params,
                            HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (response != null) {
                                try {
                                    JSONObject json = response.getJSONObject();
                                    // The response object, possibly null, goes to the static
                                    // profile listener; exceptions from it are printed and
                                    // swallowed.
                                    M6_LoginManager.fbgetprofilecompleted.onSuccess(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
                    Bundle parameters1 = new Bundle();
                    parameters1.putString("fields", "picture.type(large),id,name,email,gender,cover");
                    // setParameters replaces the bundle given to the constructor, so the request
                    // carries only this fields list.
                    request1.setParameters(parameters1);
                    request1.executeAsync();
                    if (loading.isShowing()) {
                        loading.dismiss();
                        loading = null;
                    }
                    // finish does not wait for the request; its callback uses only static members,
                    // so it does not need this activity.
                    finish();
                } else {
                    // RequestFacebook responsed data.
                    String userId = loginResult.getAccessToken().getUserId();
                    String token = loginResult.getAccessToken().getToken();
                    // RequestFacebook  Friends listing
                    Bundle params = new Bundle();
                    params.putInt("limsdwit", 5000);
                    // The data array from the friends response is stored in the static field and
                    // passed on, possibly null.
                    final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/v2.5/me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            JSONObject json = response.getJSONObject();
                            array = json != null ? json.optJSONArray("data") : null;
                            if (array != null) {
                                Log.i("json Response", array.toString());
                            }
                            M6_LoginManager.fbtaskcompleted.onSuccess(array);
                        }
                    });
                    Bundle parameters2 = new Bundle();
                    parameters2.putString("fields", "picture,name");
                    request.setParameters(parameters2);
                    request.executeAsync();
                    if (loading.isShowing()) {
                        loading.dismiss();
                        loading = null;
                    }
                    finish();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(M6_CustomFBActivity.this, "Action has canceled by user", Toast.LENGTH_LONG).show();
                if (loading.isShowing()) {
                    loading.dismiss();
                    loading = null;
                }
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("FACEBOOK_ERROR", e.getMessage());
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                // Retries while the counter is 0 to 4, giving up to five recreations. Example: a
                // counter of 4 becomes 5 and retries; the next error sees 5 and finishes.
                if (retry <= 4) {
                    retry += 1;
                    System.out.println("Retry: " + retry);
                    try {
                        // Logging out first clears the session so the recreated instance starts a
                        // fresh login; a failure here is printed and ignored.
                        LoginManager.getInstance().logOut();
                    } catch (Exception e1) {
                        System.out.println("FB Logout: " + e1.getMessage());
                    }
                    M6_CustomFBActivity.recreateActivityCompat(M6_CustomFBActivity.this);
                } else {
                    finish();
                }
            }
        });

    }

}
