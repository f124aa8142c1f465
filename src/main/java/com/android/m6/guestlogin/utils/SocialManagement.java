/*
 * Drives social sign-in for Facebook and Zalo and hands the result to caller listeners.
 * GetFBProfile starts a Facebook read-permission login and answers with the user's Profile.
 * GetZaloProfile reuses a cached Zalo OAuth code stored under "ZL_VN", checks it against Zalo's
 * server, and falls back to an interactive login screen when no code is cached or the server
 * rejects it; both Zalo paths end in RequestZaloGetProfile. Results come back through the static
 * fields fbsocialcallback and zalotaskcompleted, which outside code must call, and each new
 * request replaces the previous object. Failures reach the listener with negative codes: -1001 for
 * parse or network errors, -1002 for Facebook errors, -1003 for cancel.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.IFBProfileCompleted;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZaloProfileCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.loopj.android.http.RequestParams;
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.M6_LoginRequest;
import vn.com.quadeno.corelogin.data.M6_LoginVerification;

public class SocialManagement {
	/**
	 * Created lazily by getInstance on first use, then reused.
	 */
	private static SocialManagement									instance			= null;
	/**
	 * Set by ForceZaloLogin; the Zalo login screen's outcome must be reported through it, and a
	 * later ForceZaloLogin call replaces it.
	 */
	public static IZaloLoginListener								zalotaskcompleted	= null;
	/**
	 * A fresh CallbackManager is made on every GetFBProfile call; the Facebook SDK delivers login
	 * results to the registered callback only when activity results are forwarded to this object.
	 */
	public static CallbackManager									fbsocialcallback	= null;
	
	int	retry	= 0;

	private SocialManagement() {
		
	}
	
	public static SocialManagement getInstance() {
		if (instance == null) {
			instance = new SocialManagement();
		}
		return instance;
	}
	
	public void GetFBProfile(final Activity act, final IFBProfileCompleted listener) {
		FacebookSdk.sdkInitialize(act);
		
		LoginManager.getInstance()
				.logInWithReadPermissions(
						act,
						Arrays.asList(
								"public_profile",
								"user_friends",
								"read_custom_friendlists",
								"email"
								));
		
		fbsocialcallback = CallbackManager.Factory.create();
		LoginManager.getInstance()
				.registerCallback(
						fbsocialcallback,
						new FacebookCallback<LoginResult>() {
							
							@Override
							public void onSuccess(LoginResult loginResult) {
								// The SDK may not have loaded the profile yet when login succeeds.
								// In that case a ProfileTracker, which starts tracking as soon as
								// it is constructed, waits for the first profile change, stops
								// itself so it fires once, and passes the new profile on.
								Profile profile = Profile.getCurrentProfile();
								if (profile != null) {
									listener.onSuccess(profile);
								} else {
									mProfileTracker = new ProfileTracker() {
										@Override
										protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
											mProfileTracker.stopTracking();
											listener.onSuccess(currentProfile);
										}
										
									};
									
								}
								
							}
							
							// Kept as a field of the anonymous callback so that the tracker's own
							// callback can reach it to stop tracking.
							private ProfileTracker	mProfileTracker;
							
							@Override
							public void onError(FacebookException error) {
								listener.onFailure(-1002, error.getMessage());
								
							}
							
							@Override
							public void onCancel() {
								listener.onFailure(-1003, "User has cancelled");
							}
						});
	}
	
	public void GetZaloProfile(Activity act, IZaloProfileCompleted completed) {
		final IZaloProfileCompleted listener = completed;
		final Activity ac = act;
		// A cached entry must be JSON with "UserID" and "OauthCode"; a missing field or bad JSON
		// ends in onFailure(-1001) without falling back to the login screen.
		if (M6_LoginRequest.checkKeyExist(ac, "ZL_VN")) {
			try {
				String oauthcode = M6_LoginVerification.get(ac, "ZL_VN");
				JSONObject jsonObject = new JSONObject(oauthcode);
				// The value is discarded; this call only makes the parse fail when "UserID" is
				// missing.
				jsonObject.getString("UserID");
				String oauth = jsonObject.getString("OauthCode");
				AuthenticateByZalo(ac, oauth, listener);
				
			} catch (Exception e) {
				Log.d(Constants.VNG_LOG, e.getMessage());
				listener.onFailure(-1001, e.getMessage());
			}
		} else {
			ForceZaloLogin(ac, listener);
		}
		
	}
	
	private void AuthenticateByZalo(final Activity act, String oauthCode, final IZaloProfileCompleted listener) {
		Log.d(Constants.VNG_LOG, "Authenticate Oauthcode");
		String ZaloAppId = Constants.ZALO_APP_ID(act);
		String oaurl = "https://oauth.zaloapp.com/v2/mobile/validate_oauth_code";
		
		RequestParams params = new RequestParams();
		params.put("app_id", "" + ZaloAppId + "");
		params.put("code", oauthCode);
		
		// An "error" field equal to "0" means the code is valid; getString turns a numeric 0 into
		// "0", so that also matches. Any other value opens the login screen instead.
		M6_HTTPModel.doPost(oaurl, params, new M6_HTTPListener() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a network failure a toast is shown and the listener gets -1001 with the error
				// message.
				Toast.makeText(act, "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
				listener.onFailure(-1001, error.getMessage());
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d(Constants.VNG_LOG, "Authenticate Oauthcode => DONE");
				JSONObject jberodata = null;
				try {
					
					jberodata = new JSONObject(new String(responseBody));
					
					String error = jberodata.getString("error");
					
					if (error.equalsIgnoreCase("0")) {
						JSONObject data = jberodata.getJSONObject("data");
						// A missing "data" or "uid" throws and reports -1001.
						data.getString("uid");
						RequestZaloGetProfile(act, listener);
					} else {
						ForceZaloLogin(act, listener);
					}
					
				} catch (JSONException e) {
					listener.onFailure(-1001, e.getMessage());
				}
			}
		});
	}
	
	private void ForceZaloLogin(final Activity act, final IZaloProfileCompleted listener) {
		Log.d(Constants.VNG_LOG, "ForceZaloLogin");		
		Intent login = new Intent(act, M6_ZaloLoginActivity.class);
		login.putExtra("isLogin", true);
		act.startActivity(login);
		zalotaskcompleted = new IZaloLoginListener() {
			
			@Override
			public void onError(String code, String message) {
				// The code must be numeric text; a value such as "abc" makes parseInt throw
				// NumberFormatException here, and the listener is then not called.
				listener.onFailure(Integer.parseInt(code), message);
			}
			
			@Override
			public void onComplete(String uid, String oauthcode, String phone, String timestamp) {
				// uid, oauthcode, phone and timestamp go unused; the profile is fetched through
				// the SDK's own session.
				RequestZaloGetProfile(act, listener);				
			}
		};
	}
	
	private void RequestZaloGetProfile(Activity activity, final IZaloProfileCompleted listener) {
		// These fields are requested from Zalo, but the callback reads only "picture".
		String[] fields = { "id", "birthday", "gender", "picture", "name" };
		final String prefix = "picture";
		
		ZaloSDK.Instance.getProfile(activity, new ZaloOpenAPICallback() {
			@Override
			public void onResult(JSONObject data) {
				try {
					// Only the "picture" object reaches the listener. A missing "url" is logged
					// as empty.
					JSONObject picture = data.getJSONObject(prefix);
					// If picture has no "data" object this throws before onSuccess, so the
					// listener gets onFailure(-1001) instead.
					data = picture.getJSONObject("data");
					listener.onSuccess(picture);
					Log.d(Constants.VNG_LOG, "URL: " + data.optString("url"));
					
				} catch (JSONException e) {
					listener.onFailure(-1001, e.getMessage());
				}
			}
		}, fields);
		
	}
}
