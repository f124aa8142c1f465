/*
 * Signs a user in through one of several channels and keeps the resulting OAuth code, user id and
 * profile flags in OauthStorage. For the app or web channel it hands off to the installed
 * companion app or to WebLoginActivity. Facebook and Google sign-in go through their SDKs, and the
 * ZINGME and GUEST channels post straight to the OAuth server. Results come back through
 * onActivityResult, which routes by request code: 64725 for app or web, 64726 for permissions,
 * 64727 for Google and 32665 for Facebook. Server exchanges then run in AsyncTask subclasses whose
 * onPostExecute writes storage and calls a listener. Sign-in flows report through wListener, while
 * the guest recovery, protection and certificate flows report through wLoginFormListener.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.facebook.DialogError;
import com.ralravel.zalo.zalosdk.facebook.Facebook;
import com.ralravel.zalo.zalosdk.facebook.FacebookError;
import com.ralravel.zalo.zalosdk.facebook.SessionEvents;
import com.ralravel.zalo.zalosdk.facebook.SessionStore;
import com.ralravel.zalo.zalosdk.net.frakbot.accounts.chooser.AccountChooser;
import com.ralravel.zalo.zalosdk.payment.direct.PaymentProcessingDialog;
import com.ralravel.zalo.zalosdk.resource.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state that must survive between starting a sign-in and receiving its result. Each
 * entry point records the caller's listener and the activity name before launching anything. The
 * matching result handler or task reads those values back on the main thread, in onActivityResult,
 * onPostExecute or the broadcast receiver.
 */
class Authenticator {
	/**
	 * Rebuilt on every authenticateWithGooglePlus call. It is only used to obtain the sign-in
	 * intent, so nothing here connects or disconnects it.
	 */
	GoogleApiClient mGoogleApiClient;
	private Context mContext;
	private OauthStorage mStorage;
	/**
	 * Created lazily on the first Facebook sign-in and then reused.
	 * AuthenticateWithFacebookTask.customizeResponse reads its token and expiry again once the
	 * server has answered.
	 */
	private Facebook mFacebook;
	/**
	 * for authentication when return from Zalo app
	 */
	OAuthCompleteListener wListener;
	/**
	 * Separate from wListener so that recovery, protection and certificate requests report to
	 * their own caller. A sign-in that replaces or clears wListener in the meantime does not
	 * affect them.
	 */
	OAuthCompleteListener wLoginFormListener;

	private LocalizedString mLocalizedString;

	/**
	 * Written only by the receiver below. receiveOAuthData reads it when the companion app returns
	 * error 4, and retries the app login only if the app had broadcast a successful login first.
	 */
	private boolean bIsZaloLoginSuccessful = false;
	/**
	 * Static, so its value is shared by every instance of this class. It is set to true just
	 * before the companion app is launched, and cleared when the result arrives or when the app
	 * turns out to be missing or too old.
	 */
	static boolean isGetZaloOAuth = false;
	/**
	 * Set when the companion app is missing, too old or cannot be launched. While it is true,
	 * receiveOAuthData returns right after unregistering the receiver, without touching storage or
	 * the listener.
	 */
	private boolean bIsZaloOutOfDate = false;
	/**
	 * Copied from authenticate's zaloPluginOAuth argument. registerZalo leaves it unchanged, so a
	 * web registration reuses the value from the last authenticate call.
	 */
	private boolean zaloPluginLogin = false;
	/**
	 * Simple class name of the activity that started an app or web login. CallBackLifeCycle
	 * unregisters the receiver when an activity with this simple name is destroyed.
	 */
	private String nameActivtyAuthenticate = "";
	/**
	 * Non-null exactly while the lifecycle callbacks are registered. This keeps
	 * registerAppLifeCycle from adding a second copy.
	 */
	private CallBackLifeCycle callbackAppLifeCycle;
	/**
	 * True once the receiver has been registered for an app login. unregisterBroadcastReceiver
	 * checks it, and the other unregister paths clear it before they try.
	 */
	private boolean isRegisBroadcastReceiver = false;
	/**
	 * Recorded by every sign-in entry point. It is compared in onActivityDestroyed just like
	 * nameActivtyAuthenticate.
	 */
	private String nameActivtyCheckAuthen = "";
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		/*
			checks the broadcast sent by the Zalo app
			to know whether logging in to Zalo succeeded
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action counts. A missing "loginSuccessful" extra reads as false, so a bare
			// broadcast cannot enable the error-4 retry.
			if ("com.ralravel.zalo.action.ZALO_LOGIN_SUCCESSFUL_FOR_AUTHORIZATION_APP".equals(action)) {
				bIsZaloLoginSuccessful = intent.getBooleanExtra(
						"loginSuccessful", false);
			}
		}
	};

	/**
	 * mContext is kept for the SharedPreferences and SessionStore calls in unauthenticate and for
	 * restoring the Facebook session. Per-call activities are passed to each method separately.
	 */
	Authenticator(Context context, OauthStorage storage,
			LocalizedString localizedString) {
		mContext = context;
		mStorage = storage;
		mLocalizedString = localizedString;

	}

	/**
	 * Returns true only if the companion package is installed and its versionCode is at least
	 * uCMinVer. In every other case it marks the app out of date and calls onZaloOutOfDate before
	 * returning false. Example: with uCMinVer 90 and installed versionCode 85, it returns false;
	 * with versionCode 90 it returns true.
	 */
	private boolean checkZaloVersionSupport(Context activity, int uCMinVer) {
		boolean res = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent. The catch
			// below treats that case exactly like a version that is too old.
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo("com.ralravel.zalo", 0);
			if (packageInfo.versionCode < uCMinVer) {
				bIsZaloOutOfDate = true;
				isGetZaloOAuth = false;
				getOAuthCompleteListener().onZaloOutOfDate(activity);
			} else {
				res = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			bIsZaloOutOfDate = true;
			isGetZaloOAuth = false;
			getOAuthCompleteListener().onZaloOutOfDate(activity);
		}
		return res;
	}

	/**
	 * Never returns null. If no form listener has been set, it installs and returns a default
	 * OAuthCompleteListener.
	 */
	private OAuthCompleteListener getLoginFormOAuthCompleteListener() {
		if (wLoginFormListener == null) {
			wLoginFormListener = new OAuthCompleteListener();
		}
		return wLoginFormListener;
	}

	/**
	 * Authorize process when handset has not granted yet. When user
	 * authenticates successfully with Zalo app, authenticator.onActivityResult
	 * method will be called automatically
	 * 
	 * @param activity
	 */
	private void sendOAuthRequest(final Activity activity, LoginVia loginVia) {
		boolean isWebLogin = false;
		// APP and APP_OR_WEB try the companion app first. Every other LoginVia value goes straight
		// to the web login below.
		if (loginVia == LoginVia.APP || loginVia == LoginVia.APP_OR_WEB) {
				// When the app is not installed, APP fails through onZaloNotInstalled. APP_OR_WEB
				// instead falls through to the web login.
				if (AppInfo.isPackageExists(activity, "com.ralravel.zalo")) {
					try {
						isGetZaloOAuth = true;
						try {
							
							// The receiver is unregistered first, so a receiver left over from an
							// earlier attempt is not registered twice. unregisterReceiver throws
							// IllegalArgumentException when the receiver is not registered, and
							// the empty catch absorbs that.
							isRegisBroadcastReceiver = false;
							activity
									.unregisterReceiver((BroadcastReceiver) receiver);
							
						} catch (Exception e) {
						}
						
						
						isRegisBroadcastReceiver = true;
						
						String action = "com.ralravel.zalo.intent.action.THIRD_PARTY_APP_AUTHORIZATION";
						IntentFilter intentFilter = new IntentFilter(
								"com.ralravel.zalo.action.ZALO_LOGIN_SUCCESSFUL_FOR_AUTHORIZATION_APP");
						// Listens only for the login-success action while the app is in front.
						// receiveOAuthData unregisters it when the result comes back.
						activity.registerReceiver(
								(BroadcastReceiver) receiver, intentFilter);
						// Passes ZaloSDKApplication.appID as EXTRA_UID. The answer arrives in
						// onActivityResult under 64725 and is handled by receiveOAuthData.
						Intent authorizeIntent = new Intent(action);
						authorizeIntent.putExtra(Intent.EXTRA_UID,
								ZaloSDKApplication.appID);
						activity.startActivityForResult(authorizeIntent,
								64725);
					} catch (ActivityNotFoundException
							| SecurityException activityNotFound) {
						// A missing handler for the action, or a permission refusal, is reported
						// the same way as an outdated app, through onZaloOutOfDate.
						bIsZaloOutOfDate = true;
						isGetZaloOAuth = false;
						getOAuthCompleteListener()
								.onZaloOutOfDate(activity);
					}
				} else {
					if (loginVia == LoginVia.APP) {
						isGetZaloOAuth = false;
						getOAuthCompleteListener()
								.onZaloNotInstalled(activity);
					} else {
						isWebLogin = true;
					}
				}
		} else {
			isWebLogin = true;
		}

		// The web path uses the same request code 64725, so app and web results both end in
		// receiveOAuthData. When offline it only shows a toast, and the listener gets no callback.
		if (isWebLogin == true) {
			if (Utils.isOnline(activity) == true) {
				activity.startActivityForResult(
						WebLoginActivity.newIntent(activity,false),
						64725);
			} else {
				Toast.makeText(activity, mLocalizedString.getNoNetworkMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void setLoginFormOAuthCompleteListener(OAuthCompleteListener listener) {
		wLoginFormListener = listener;
	}

	private void setOAuthCompleteListener(OAuthCompleteListener listener) {
		wListener = listener;
	}

	/**
	 * Opens the account chooser restricted to "com.google" accounts, under request code 64727. A
	 * non-zero style overrides the chooser theme. Any exception is reported as error -1000 with
	 * the exception message appended to a fixed text.
	 */
	private void showGoogleAccountPicker(Activity activity, Context appCtx, int style) {

		try {
			Intent intent = AccountChooser.newChooseAccountIntent(null, null, new String[] {
					"com.google" }, true, null, null, null, null, appCtx);

			if (style != 0) {
				intent.putExtra("overrideTheme", style);
				intent.putExtra("overrideCustomTheme", 0);
			}

			activity.startActivityForResult(intent, 64727);
		} catch (Exception e) {
			Log.i("debuglog", "AuthenError 19");
			getOAuthCompleteListener()
					.onAuthenError(
							-1000,
							"Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp t\u00e0i kho\u1ea3n google: "
									+ e.getMessage());
		}
	}

	/**
	 * Throws IllegalArgumentException on a null listener before any state changes. It then records
	 * the activity name used for lifecycle cleanup, replaces wListener and starts the app or web
	 * handoff. receiveOAuthData also calls it again to retry after error 4.
	 */
	void authenticate(Activity activity, LoginVia loginVia,boolean zaloPluginOAuth,
			OAuthCompleteListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"OAuthCompleteListener must be set.");
		}

		nameActivtyAuthenticate = activity.getClass().getSimpleName();
		nameActivtyCheckAuthen = activity.getClass().getSimpleName();
		setOAuthCompleteListener(listener);
		zaloPluginLogin = zaloPluginOAuth;
		sendOAuthRequest(activity, loginVia);
	}

	/**
	 * Facebook sign-in. It checks the network and facebookAppID first and reports failures through
	 * the listener. It then authorizes through the Facebook SDK and, on success, exchanges the
	 * Facebook access token with the OAuth server.
	 */
	void authenticateWithFacebook(Activity activity,
			OAuthCompleteListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"OAuthCompleteListener must be set.");
		}
		nameActivtyCheckAuthen = activity.getClass().getSimpleName();
		setOAuthCompleteListener(listener);
		final Context ctx = activity.getApplicationContext();
		if (!Utils.isOnline(ctx)) {
			Log.i("debuglog", "AuthenError 20");
			if (listener != null) {
				listener.onAuthenError(
						-1000,
						"M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau");
			}
		} else {

			// Without a configured facebookAppID it reports -1105 and returns before creating any
			// Facebook object.
			if ((ZaloSDKApplication.facebookAppID == null)
					|| ZaloSDKApplication.facebookAppID.length() == 0) {
				Log.i("debuglog", "AuthenError 21");
				if (listener != null) {
					listener.onAuthenError(
							-1105,
							"Kh\u00f4ng t\u00ecm th\u1ea5y meta-data com.facebook.sdk.ApplicationId");
				}
				return;
			}

			if (mFacebook == null) {
				mFacebook = new Facebook(activity.getApplicationContext(),
						ZaloSDKApplication.facebookAppID);
				// Loads any previously saved Facebook session into the new object. Unauthenticate
				// clears that saved session through SessionStore.clear.
				SessionStore.restore(mFacebook, mContext);
			}
			// The activity is held only through a WeakReference. The dialog listener fires only
			// after onActivityResult passes request code 32665 on to authorizeCallback.
			mFacebook.authorize(
					new WeakReference<Activity>(activity),
					new String[] { "public_profile", "email",
							"user_friends" }, 32665,
					new Facebook.DialogListener() {

						@Override
						public void onCancel() {
							Log.i("debuglog", "AuthenError 24");
							SessionEvents.onLoginError("Action Canceled");
							getOAuthCompleteListener().onAuthenError(
									-1114, "");
						}

						@Override
						public void onComplete(Bundle values) {
							SessionEvents.onLoginSuccess();
							new AuthenticateWithFacebookTask(ctx,
									mFacebook.getAccessToken()).execute();
						}

						@Override
						public void onError(DialogError e) {
        					Log.i("debuglog", "AuthenError 23");
							SessionEvents.onLoginError(e.getMessage());
							getOAuthCompleteListener().onAuthenError(
									-1105,
									"Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp Facebook.");
						}

						@Override
						public void onFacebookError(FacebookError e) {
							SessionEvents.onLoginError(e.getMessage());
							Log.i("debuglog", "AuthenError 22");
							getOAuthCompleteListener().onAuthenError(
									-1105,
									"Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp Facebook.");
						}
					});
		}
	}

	/**
	 * Google sign-in. It requests an ID token for the client id in the "web_client_id" string
	 * resource, plus the email. It calls onStartLoading before launching the intent under 64727,
	 * and onActivityResult calls onFinishLoading when the result arrives.
	 */
	void authenticateWithGooglePlus(Activity activity,
			OAuthCompleteListener listener, int style) {
			if (listener == null) {
				throw new IllegalArgumentException(
						"OAuthCompleteListener must be set.");
			}
			nameActivtyCheckAuthen = activity.getClass().getSimpleName();
			setOAuthCompleteListener(listener);
			if (!Utils.isOnline(activity.getApplicationContext())) {
				Log.i("debuglog", "AuthenError 18");
				if (listener != null) {
					listener.onAuthenError(
							-1000,
							"M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau");
				}
			} else {
							Log.i("debuglog", "Authenticator.java----log in with google:  1111 web client id: "
									+ activity.getString(Utils.getResourceId(activity, "web_client_id", "string")));
							GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
									.requestIdToken(activity.getString(Utils.getResourceId(activity, "web_client_id", "string")))
									.requestEmail()
									.build();
							// Built from the activity, and used here only as the source of the
							// sign-in intent.
							mGoogleApiClient = new GoogleApiClient.Builder(activity)
									.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
									.build();
							Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
							getOAuthCompleteListener().onStartLoading();
                            activity.startActivityForResult(signInIntent, 64727);
							Log.i("debuglog", "Authenticator.java----log in with google:  22222");
			}
	}

	/**
	 * Posts the user name and password as the "u" and "p" parameters through
	 * AuthenticateWithZingMeTask under the ZINGME channel. When offline it reports -1000 and sends
	 * nothing.
	 */
	void authenticateWithZingMe(Context context,
			final String userName, final String passWord,
			OAuthCompleteListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"OAuthCompleteListener must be set.");
		}
		nameActivtyCheckAuthen = context.getClass().getSimpleName();
		setOAuthCompleteListener(listener);
		Context ctx = context.getApplicationContext();
		if (!Utils.isOnline(ctx)) {
			Log.i("debuglog", "AuthenError 25");
			if (listener != null) {
				listener.onAuthenError(
						-1000,
						"M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau");
			}
		} else {
			new AuthenticateWithZingMeTask(ctx, userName, passWord).execute();
		}
	}

	/**
	 * Posts the stored guest device id. For a guest task, AuthenticateTask.onPostExecute saves the
	 * server's "zgId" back into storage, so the next guest login sends the id the server returned.
	 */
	void authenticateWithGuest(Context context, OAuthCompleteListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(
					"OAuthCompleteListener must be set.");
		}
		nameActivtyCheckAuthen = context.getClass().getSimpleName();
		setOAuthCompleteListener(listener);
		Context appCtx = context.getApplicationContext();
		if (!Utils.isOnline(appCtx)) {
			Log.i("debuglog", "AuthenError 26");
			if (listener != null) {
				listener.onAuthenError(
						-1000,
						"M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau");
			}
		} else {
			String deviceId = mStorage.getGuestDeviceId();
			new AuthenticateWithGuestTask(appCtx, deviceId).execute();
		}
	}

	protected String getActivityNameAuthenticate() {
		return nameActivtyAuthenticate;
	}
	
	/**
	 * Never returns null. After AuthenticateTask.onPostExecute clears wListener, a later callback
	 * reaches a fresh default listener instead of the previous caller.
	 */
	protected OAuthCompleteListener getOAuthCompleteListener() {
		if (wListener == null) {
			wListener = new OAuthCompleteListener();
		}

		return wListener;
	}
	/**
	 * Check that the oauth code is still valid
	 * 
	 * @param oauthcode
	 * @param callback
	 */
	boolean isAuthenticate(String oauthcode, ValidateOAuthCodeCallback callback) {
		if (oauthcode == null || oauthcode.length() == 0) {
			if (callback != null) {
				callback.onValidateComplete(false, -1019, -1, null);
			}
			return false;
		}

		if (callback != null) {
			new ValidateOAuthCodeTask(oauthcode, callback).execute();
		}
		return true;
	}

	/**
	 * Receive the result from Facebook, Google or the Zalo app after
	 * authorization by the user.
	 * 
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return true if the Zalo or permission result was handled, or a Google
	 *         sign-in succeeded
	 */

	boolean onActivityResult(Activity activity, int requestCode,
			int resultCode, final Intent data) {
		// Routes by request code. Only the companion-app, permission and successful Google
		// branches return true. The Facebook branch and the Google failure branches fall through
		// to return false.
		Context ctx = activity.getApplicationContext();
		if (requestCode == 32665) {
			if (mFacebook != null) {
				mFacebook.authorizeCallback(requestCode, resultCode, data);
			}
		} else if (requestCode == 64725) {
			receiveOAuthData(activity, data);
			return true;
		} else if (requestCode == 64726) {
			receivePermissionData(activity, data);
			return true;
		} else if (requestCode == 64727) {
			// Closes the loading state that authenticateWithGooglePlus opened with onStartLoading,
			// whatever the outcome.
			getOAuthCompleteListener().onFinishLoading();
            if(data != null) {
            	// On success the ID token from the signed-in account is exchanged by
            	// AuthenticateWithGooglePlusTask. The activity itself is passed as that task's
            	// context.
            	GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if(result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    String idToken = acct.getIdToken();
                    Log.i("debuglog", "Authenticator.java-----378-----idToken received");
                    new AuthenticateWithGooglePlusTask(activity, idToken).execute();
                    return true;
                } else {
                    Log.i("debuglog", "Authenticator.java ----line 378 --- result.isSuccess() failed");
                    Log.i("debuglog", "AuthenError 12");
					getOAuthCompleteListener()
							.onAuthenError(
									-1205,
									"Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp Google.");
                }
            } else {
            	// With no data, a resultCode of 0 (Activity.RESULT_CANCELED) is treated as a user
            	// cancel and reported as -1114 with an empty message. Any other code is reported
            	// as -1205.
            	if (resultCode == 0) {
					Log.i("debuglog", "AuthenError 13");
					getOAuthCompleteListener()
							.onAuthenError(
									-1114,
									"");

				} else {
					Log.i("debuglog", "AuthenError 14");
					getOAuthCompleteListener()
							.onAuthenError(
									-1205,
									"Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp Google.");
				}
            }
		}
		return false;
	}

	/**
	 * Does nothing unless ZaloSDK.Instance.getLastestLoginChannel() returns exactly "GUEST". It
	 * shows a non-cancelable dialog in which a guest can either continue or attach an email and
	 * password. Outcomes reach the caller's listener.
	 */
	void openProtectGuestDialog(final Activity activity,
			final OAuthCompleteListener listener) {
		final String strLogFrom = ZaloSDK.Instance.getLastestLoginChannel();
		if (!TextUtils.isEmpty(strLogFrom)
				&& ("GUEST".equals(strLogFrom))) {
			View contentView = activity.getLayoutInflater().inflate(
					R.layout.protect_acc_guest, null);
			final Dialog dialog = new Dialog(activity, R.style.ProtectAccDialogTheme);
			dialog.setContentView(contentView);
			dialog.setCancelable(false);

			Window window = dialog.getWindow();
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			// API 13 added Display.getSize. Older devices use the deprecated getWidth and
			// getHeight instead.
			if (Build.VERSION.SDK_INT >= 13) {
				Point size = new Point();
				display.getSize(size);
				width = size.x;
				height = size.y;
			} else {
				width = display.getWidth();
				height = display.getHeight();
			}
			// Tablets get 80% of the longer screen side, capped at 900. Phones get height+50 in
			// landscape and width-40 in portrait. Example: a 1280x800 tablet gives 1024, capped to
			// 900; a 720x1280 phone gives 680; a 1280x720 phone gives 770.
			if (DeviceHelper.isTablet(activity)) {
				//tablet:don't exceed the size
				if (width > height) {
					mBoundedWidth = (int) (width * 0.8);
				} else {
					mBoundedWidth = (int) (height * 0.8);
				}
				if (mBoundedWidth > 900)
					mBoundedWidth = 900;

			} else {
				if (width > height) {
					mBoundedWidth = height + 50;
				} else {
					mBoundedWidth = width - 40;
				}
			}
			// Only the width is bounded; the height wraps the inflated content.
			window.setLayout(mBoundedWidth, WindowManager.LayoutParams.WRAP_CONTENT);
			
			final TextView email_guard = (TextView) contentView.findViewById(R.id.email_guard);
			
			final TextView pass_guard = (TextView) contentView.findViewById(R.id.emailPass);
			/*
				use the default typeface on the password field
			*/
			pass_guard.setTypeface(Typeface.DEFAULT);
			/*
				apply type password
			*/
			pass_guard.setTransformationMethod(
				new PasswordTransformationMethod()
			);
			dialog.show();
			// Passes the dialog to listener.onSkipProtectAcc without dismissing it, so the
			// listener decides when it closes.
			contentView.findViewById(R.id.tt_continue_login).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onSkipProtectAcc(dialog);
							}
						}
					});

			contentView.findViewById(R.id.submit_email_guard).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only the email is trimmed; the password is sent exactly as typed. An
							// empty value shows an alert and keeps the dialog open.
							String strEmail = email_guard.getText().toString().trim();
							String strPassword = pass_guard.getText().toString();
							if (TextUtils.isEmpty(strEmail)) {
								Utils.showAlertDialog(activity, "Ch\u01b0a nh\u1eadp email", null);
								return;
							}
							if (TextUtils.isEmpty(strPassword)) {
								Utils.showAlertDialog(activity, "Ch\u01b0a nh\u1eadp password", null);
								return;
							}

							// Replaces the caller's listener for the certificate request. Errors
							// and account-protect results are forwarded to onProtectAccComplete
							// together with the dialog, and a progress dialog is shown between
							// onStartLoading and onFinishLoading.
							OAuthCompleteListener guestListener = new OAuthCompleteListener() {
								PaymentProcessingDialog progressDialog;
								
								@Override
								public void onAuthenError(int errorCode,
										String message) {
									Log.i("debuglog", "AuthenError 1");
									super.onAuthenError(errorCode, message);
									if (listener != null) {
										listener.onProtectAccComplete(errorCode,
												message, dialog);
									}
								}

								@Override
								public void onFinishLoading() {
									try {
										if (activity != null
												&& activity.isFinishing() == false) {
											// progressDialog exists only if onStartLoading ran
											// successfully. The surrounding catch also covers the
											// case where it was never created.
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}
									} catch (Exception e) {

									}
								}

								@Override
								public void onRequestAccountProtect(
										int errorCode, String message) {
									if (listener != null) {
										listener.onProtectAccComplete(errorCode,
												message, dialog);
									}
								}

								@Override
								public void onStartLoading() {
									try {
										progressDialog = new PaymentProcessingDialog(
												activity,
												new PaymentProcessingDialog.OnCloseListener() {

													@Override
													public void onClose() {

													}
												});
										progressDialog.setTitle("");
										progressDialog.setCancelable(false);
										if (activity != null
												&& activity.isFinishing() == false) {
											progressDialog.show();
										}
									} catch (Exception e) {
									}
								}
							};
							// Results reach the outer listener only through guestListener's
							// forwarding methods.
							ZaloSDK.Instance.requestCertificateGuest(activity,
									strEmail, strPassword, guestListener);
						}
					});

		}
		

	}

	/**
	 * Handles every 64725 result, from both the companion app and the web login. It unregisters
	 * the receiver before anything else. It then reads the "error" extra and maps it to a stored
	 * code and onGetOAuthComplete or to an onAuthenError code.
	 */
	void receiveOAuthData(Activity activity, Intent data) {
		isGetZaloOAuth = false;
		
		try {
			isRegisBroadcastReceiver = false;
			activity.unregisterReceiver((BroadcastReceiver) receiver);
		} catch (Exception e) {
			
		}
		if (bIsZaloOutOfDate) {
			return;
		}
		// Access tokens are cleared before the result is even checked, so a failed attempt also
		// drops the tokens from the previous session.
		mStorage.setAccessToken("");
		mStorage.setAccessTokenNewAPI("");

		if (data == null) {
			Log.i("debuglog", "AuthenError 2");
			Log.i("debuglog", "AuthenError 15");
			getOAuthCompleteListener().onAuthenError(
					-1111, "");
			return;
		}

		if (data.getExtras() == null) {
			Log.i("debuglog", "AuthenError 3");
			getOAuthCompleteListener().onAuthenError(
					-1111, "");
			return;
		}
		// A result without an "error" extra is rejected as -1111, just like missing data or
		// missing extras.
		if (!data.hasExtra("error")) {
			Log.i("debuglog", "AuthenError 4");
			getOAuthCompleteListener().onAuthenError(
					-1111, "");
			return;
		}
		int errorCode;
		errorCode = data.getIntExtra("error", 0);
		// Error 203 becomes -1118, 0 means success, and 4 allows a retry. Any other code is mapped
		// through ZaloOAuthResultCode.findById, and a non-empty "errorMsg" from the "data" JSON
		// replaces the default message.
		if (errorCode == 203) {
			Log.i("debuglog", "AuthenError 5");
			getOAuthCompleteListener().onAuthenError(
					-1118,
					"Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp Zalo.");
		} else if (errorCode == 0) {
			long uId = data.getLongExtra("uid", 0);
			String oauthCode = data
					.getStringExtra("code");
			boolean isRegister = data.getBooleanExtra("isRegister",false);
			 

			// For a plugin login, the code and user id always go into the separate plugin slots.
			if (zaloPluginLogin) {
				mStorage.setZaloPluginOAuthCode(oauthCode);
				mStorage.setZaloPluginUserId(uId);
			}
			 
			// A normal login always replaces the main code. A plugin login replaces it only while
			// none is stored. Example: a plugin login while a GUEST code is stored leaves the
			// GUEST code and id untouched.
			if((zaloPluginLogin && TextUtils.isEmpty(mStorage.getOAuthCode())) || !zaloPluginLogin){
					
				mStorage.setOAuthCode(LoginChannel.ZALO.toString(), oauthCode);
				mStorage.setZaloId(uId);
				
				try {
					String strData = data.getStringExtra("data");
					// Display name and zprotect come from the nested "data" object inside the
					// "data" JSON extra. A parse failure is printed and skipped, leaving the code
					// and id already written.
					JSONObject jsonData = new JSONObject(strData);
					JSONObject jsonDataDetail = jsonData.getJSONObject("data");
					
					String displayName = jsonDataDetail.getString("display_name"); 
					int isProtected = jsonDataDetail.optInt("zprotect");	
					mStorage.setIsProtected(isProtected);
					mStorage.setZaloDisplayName(displayName);

				} catch (Exception e) {
					e.printStackTrace();
				}				
			}			
			// The response always carries the code and id from this intent, even when the main
			// storage slots were not updated.
			OauthResponse response = new OauthResponse(uId, oauthCode,LoginChannel.ZALO);
			
			response.setRegister(isRegister);
			
			getOAuthCompleteListener().onGetOAuthComplete(response);
		} else if (errorCode == 4) {
			if (bIsZaloLoginSuccessful) {
				// Restarts the app login with the same listener and plugin flag. This registers
				// the receiver again and relaunches the companion app.
				authenticate(activity, LoginVia.APP, zaloPluginLogin, getOAuthCompleteListener());
			} else {
				Log.i("debuglog", "AuthenError 6");
				getOAuthCompleteListener().onAuthenError(
						-1111, "");
			}
			
		} else {
			int findCode = ZaloOAuthResultCode.findById(errorCode);
			String errorMessage = "Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp Zalo.";
			try {
				String strData = data.getStringExtra("data");
				String errorMsg = "";
				if (!TextUtils.isEmpty(strData)) {
					JSONObject jsObject = new JSONObject(strData);
					errorMsg = jsObject.getString("errorMsg");
					if (errorMsg != null && errorMsg.length() > 0) {
						errorMessage = errorMsg;
					} 
				}
			} catch (Exception e) {
				Log.v("zalo return empty message");
			}
			Log.i("debuglog", "AuthenError 7");
			getOAuthCompleteListener().onAuthenError(findCode,  errorMessage);
		}

	}

	/**
	 * A missing "error" extra defaults to 0 before mapping through ZaloOAuthResultCode.findById. A
	 * null intent is reported as -1111.
	 */
	void receivePermissionData(Activity activity, Intent data) {
		if (data != null) {
			int errorCode = data.getIntExtra("error", 0);
			getOAuthCompleteListener().onGetPermissionData(
					ZaloOAuthResultCode.findById(errorCode));
		} else {
			getOAuthCompleteListener().onGetPermissionData(
					-1111);
		}
	}

	/**
	 * Unlink current authenticated user. The OAuth code will be reset on
	 * storage as well as access token.
	 * 
	 */
	void unauthenticate() {
		try {


			Log.i("debuglog", "run Authenticator.java-377--unauthenticate()---");
			Log.i("debuglog", "run Authenticator.java-377--unauthenticate()--TEST - NO UNAUTHEN-");
			UnauthenticateTask task = new UnauthenticateTask();
			// oauthCode must be assigned before execute, because doInBackground reads it on the
			// worker thread. With no stored code, no server call is made.
			task.oauthCode = mStorage.getOAuthCode();
			if (!TextUtils.isEmpty(task.oauthCode)) {
				task.execute((Void[]) null);
			}
			// The user id is read before setZaloId(0) below, so the cache keys built from it still
			// name the user who is signing out.
			long uId = ZaloSDK.Instance.getZaloId();

			// Removes the per-user keys formed by appending the id. Example: for id 123 it removes
			// "MAX_PAGING123", "GIFTCODE_EXPIRED_TIME123", "CACHE_CODE_LIST123" and
			// "CURRENT_PAGE123". commit writes them synchronously.
			mContext.getSharedPreferences("zacPref", 0).edit().remove("MAX_PAGING" + uId)
					.remove("GIFTCODE_EXPIRED_TIME" + uId)
					.remove("CACHE_CODE_LIST" + uId)
					.remove("CURRENT_PAGE" + uId).commit();
			mStorage.setAccessToken("");
			mStorage.setAccessTokenNewAPI("");
			mStorage.setOAuthCode("", "");
			mStorage.setZaloId(0);
			mStorage.setZaloDisplayName("");
			mStorage.setZaloPluginOAuthCode("");
			mStorage.setSocialId("");
			SessionStore.clear(mContext);

		} catch (Exception ex) {
		}
	}

	/**
	 * Request a password recovery mail for a guest account
	 * 
	 * @param context
	 * @param email
	 * @param listener
	 */
	void recoveryPassGuest(Context context, String email, OAuthCompleteListener listener) {
		setLoginFormOAuthCompleteListener(listener);

		Context appCtx = context.getApplicationContext();
		if (!Utils.isOnline(appCtx)) {
			Log.i("debuglog", "AuthenError 30");
			getLoginFormOAuthCompleteListener()
					.onAuthenError(
							-1000,
							"M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau");
		} else {
			new RecoveryPassGuestTask(appCtx, email).execute();
		}
	}

	/**
	 * Sends govId together with the current OAuth code. ProtectAccTask reads that code in the
	 * background when the request is built.
	 */
	void protectAcc(Context context, String govId,
			OAuthCompleteListener listener) {
		setLoginFormOAuthCompleteListener(listener);

		Context appCtx = context.getApplicationContext();
		if (!Utils.isOnline(appCtx)) {
			Log.i("debuglog", "AuthenError 28");
			getLoginFormOAuthCompleteListener()
					.onAuthenError(
							-1000,
							"M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau");
		} else {
			new ProtectAccTask(appCtx, govId).execute();
		}
	}
	
	/**
	 * On success RecoveryGuestTask replaces the stored session with the recovered GUEST account.
	 */
	void recoveryGuest(Context context, String email, String passwd, OAuthCompleteListener listener) {
		setLoginFormOAuthCompleteListener(listener);

		Context appCtx = context.getApplicationContext();
		if (!Utils.isOnline(appCtx)) {
			Log.i("debuglog", "AuthenError 29");
			getLoginFormOAuthCompleteListener()
					.onAuthenError(
							-1000,
							"M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau");
		} else {
			new RecoveryGuestTask(appCtx, email, passwd).execute();
		}
	}
	/**
	 * Certificate guest account
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param listener
	 */
	void requestCertificateGuest(Context context, String username,
			String password, OAuthCompleteListener listener) {
		setLoginFormOAuthCompleteListener(listener);

		Context appCtx = context.getApplicationContext();
		if (!Utils.isOnline(appCtx)) {
			Log.i("debuglog", "AuthenError 27");
			getLoginFormOAuthCompleteListener().onAuthenError(
					-1000,
					"M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau");
		} else {
			String deviceId = mStorage.getGuestDeviceId();
			new RequestCertificateGuestTask(appCtx, username, password,
					deviceId).execute();
		}
	}

	/**
	 * Allow registering zaloSdk callback
	 * 
	 * @param application
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void registerAppLifeCycle(Application application) {
		if (!com.ralravel.zalo.zalosdk.core.helper.Utils.belowSandwich()) {
			if (callbackAppLifeCycle == null) {
				callbackAppLifeCycle = new CallBackLifeCycle();
				application.registerActivityLifecycleCallbacks(callbackAppLifeCycle);
			}
		}
	}

	/**
	 * Allow  un-registering zaloSdk callback
	 * 
	 * @param application
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void unregisterAppLifeCycle(Application application) {
		if (!com.ralravel.zalo.zalosdk.core.helper.Utils.belowSandwich()) {
			if (callbackAppLifeCycle != null) {
				try {
					application.unregisterActivityLifecycleCallbacks(callbackAppLifeCycle);
					
				} catch (Exception e) {
				}
				callbackAppLifeCycle = null;
			}
		}
	}

	/**
	 * Only onActivityDestroyed does any work. Activities are matched by simple class name, so two
	 * classes with the same simple name in different packages both match.
	 */
	class CallBackLifeCycle implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			 String currentActivity = activity.getClass().getSimpleName();

	            if (nameActivtyAuthenticate != null
	                    && nameActivtyAuthenticate.length() > 0
	                    && nameActivtyAuthenticate.equals(currentActivity)) {
	            	
	            	 Log.i("debuglog", "unregister--------------------------------");
	            	// Releases the receiver registered in sendOAuthRequest when the activity that
	            	// started the login goes away.
	            	unregisterBroadcastReceiver(activity);
	            }
	            if (nameActivtyCheckAuthen != null
	                    && nameActivtyCheckAuthen.length() > 0
	                    && nameActivtyCheckAuthen.equals(currentActivity)) {
	            }
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			
		}

		@Override
		public void onActivityStopped(Activity activity) {
			
		}
	}
	
	/**
	 * Opens the web activity in register mode under 64725, so the outcome is handled by
	 * receiveOAuthData just like a login. It records no activity name and does not touch the
	 * receiver.
	 */
	void registerZalo(Activity activity, OAuthCompleteListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("OAuthCompleteListener must be set.");
		}
		setOAuthCompleteListener(listener);
			activity.startActivityForResult(WebLoginActivity.newIntent(activity,true), 64725);
	}
	
	/**
	 * display size, measured in openProtectGuestDialog
	 */
	int height;
	int width;
	int w;
	/**
	 * width of the protect account dialog, at most 900 on tablets
	 */
	int mBoundedWidth = 900;
	
	/**
	 * Requires a companion app versionCode of at least 90; otherwise the listener has already
	 * received onZaloOutOfDate. The request carries the app id, current OAuth code, package name,
	 * signing hash, SDK version and permission name. Its result under 64726 goes to
	 * receivePermissionData.
	 */
	void requestPermissions(Activity activity, Enum<Permissions> permission, OAuthCompleteListener listener){
		if (listener == null) {
			throw new IllegalArgumentException("OAuthCompleteListener must be set.");
		}
		setOAuthCompleteListener(listener);
		if (checkZaloVersionSupport(activity, 90)) {
			
			Context appContext  = activity.getApplicationContext();
			
			Intent requestPermission = new Intent("com.ralravel.zalo.intent.action.THIRD_PARTY_REQ_PERM");
			requestPermission.putExtra("app_id",new StringBuilder(String.valueOf(ZaloSDK.Instance.getAppID())).toString());	
			requestPermission.putExtra("oauth",ZaloSDK.Instance.getOAuthCode());
			requestPermission.putExtra("pkg_name",AppInfo.getPackageName(appContext));		
			requestPermission.putExtra("sign_key", AppInfo.getApplicationHashKey(appContext));
			requestPermission.putExtra("sdk_version",ZaloSDK.Instance.getVersion());
			requestPermission.putExtra("permission",permission.toString());
			activity.startActivityForResult(requestPermission, 64726);
		}
	}
	
	
	/**
	 * Does nothing unless the flag says the receiver was registered. Exceptions are ignored, and
	 * the flag is left as it was.
	 */
	public void unregisterBroadcastReceiver(Activity activity) {
		try {
			if (isRegisBroadcastReceiver == true) {
				activity.unregisterReceiver((BroadcastReceiver) receiver);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Shared server exchange for the sign-in channels. Each subclass supplies the URL, its extra
	 * parameters and an optional response hook. The base class posts the common parameters, parses
	 * the answer, writes storage and notifies wListener once before clearing it.
	 */
	private abstract class AuthenticateTask extends AsyncTask<Void, Void, String> {

		protected Context context;
		protected LoginChannel channel;

		protected AuthenticateTask(Context appCtx, LoginChannel channel) {
			this.context = appCtx;
			this.channel = channel;
		}

		protected abstract String authenticateUrl();

		protected abstract void customizeParam(HttpClientRequest request);

		protected void customizeResponse(OauthResponse response) {
		}

		@Override
		protected String doInBackground(Void... arg) {

			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST,
					authenticateUrl());
			// Common parameters sent by every channel before customizeParam adds the
			// channel-specific ones.
			request.addParams("app_id", String.valueOf(ZaloSDKApplication.appID));
			request.addParams("version",ZaloSDK.Instance.getVersion());
			request.addParams("sign_key", AppInfo.getApplicationHashKey(context));
			request.addParams("pkg_name", AppInfo.getPackageName(context));
			request.addParams("frm", "sdk");
			customizeParam(request);
			// Blocks on the worker thread, and the text is handed to onPostExecute on the main
			// thread.
			return request.getText();
		}

		@Override
		protected void onPreExecute() {

			// Runs on the main thread before the request starts, and pairs with onFinishLoading in
			// onPostExecute.
			getOAuthCompleteListener().onStartLoading();
		}

		@Override
		protected void onPostExecute(String result) {

			Log.i("debuglog", "-- result authen received");
			try {
				getOAuthCompleteListener().onFinishLoading();
			} catch (Exception e) {

			}
			try {
				JSONObject resultObject = new JSONObject(result);
				int errorCode = resultObject.getInt("error");
				// getString throws when "errorMsg" is absent. Such a response lands in the catch
				// and is reported as -1000, even when "error" is 0.
				String msg = resultObject.getString("errorMsg");

				if (errorCode == 0) {
					Log.i("debuglog", "--- return complete-----222222");
					String zgId = "";
					String oauthCode ="";
					JSONObject data = null;
					String displayName ="";
					long uId = 0;
					int zcert = 0;
					int isProtected = 0;
					String socialId = "";

					// Optional fields keep their defaults of empty string or zero when absent.
					if(resultObject.has("zgId")){
						zgId = resultObject.optString("zgId");
					}
					if (resultObject.has("data")) {
						data = resultObject.getJSONObject("data");

					}
					if (data != null && data.has("code")) {
						oauthCode = data.getString("code");
					}
					if (data != null && data.has("uid")) {
						uId = data.getLong("uid");
					}
					if (data != null && data.has("display_name")) {
						displayName = data.getString("display_name");
					}
					if (resultObject.has("zcert")) {
						zcert = resultObject.optInt("zcert");
					}	
					if (data.has("zprotect")) {
						isProtected = data.optInt("zprotect");
					}
					if (data.has("socialId")) {
						socialId = data.optString("socialId");
					}
					
					Log.i("debuglog", "--- return complete-----AAA oauth received");
					Log.i("debuglog", "--- return complete-----AAA channel: " + channel.toString());
					mStorage.setOAuthCode(channel.toString(), oauthCode);
					mStorage.setAccessToken("");
					mStorage.setAccessTokenNewAPI("");
					mStorage.setZaloId(uId);
					mStorage.setZaloDisplayName(displayName);
					mStorage.setIsProtected(isProtected);
					mStorage.setSocialId(socialId);
					// Only a guest login updates the guest device id and certificate flag. Other
					// channels leave the stored values from the last guest session.
					if (this instanceof AuthenticateWithGuestTask) {
						mStorage.setGuestDeviceId(zgId);
						mStorage.setIsGuestCertificated(zcert);
					}
					
					OauthResponse response = new OauthResponse();
					response.setuId(uId);
					response.setOauthCode(oauthCode);
					response.setChannel(channel);
					response.setSocialId(socialId);
					// The hook lets the Facebook task add its token and expiry before the listener
					// sees the response.
					customizeResponse(response);
					Log.i("debuglog", "return complete-----1111");
					getOAuthCompleteListener().onGetOAuthComplete(response);
					Log.i("debuglog", "return complete-----");
				} else {
					Log.i("debuglog", "Login error-----errorCode: "+errorCode);
					int ec = 0;
					// Server error codes are mapped through ZaloOAuthResultCode.findById before
					// reaching the listener, and the server's message is passed on as is.
					ec = ZaloOAuthResultCode.findById(errorCode);
					Log.i("debuglog", "AuthenError 38");
					getOAuthCompleteListener().onAuthenError(ec, msg);
				}
			}  catch (Exception e) {
				Log.i("debuglog", "Login error-----exception: "+e.getMessage());				
				e.printStackTrace();
				Log.i("debuglog", "AuthenError 39");
		        getOAuthCompleteListener().onAuthenError(
		        		-1000,
						"C\u00f3 l\u1ed7i x\u1ea3y ra. Xin vui l\u00f2ng th\u1eed l\u1ea1i.");
			}
			
			Log.i("debuglog", "return complete---set null listenerAAAAAAAAAAA--");
			// Cleared after every outcome, success or error, so the listener gets one result per
			// task. Later calls to getOAuthCompleteListener create a default listener.
			wListener = null;
		}
	}

	/**
	 * Posts the Google ID token under the "idToken" parameter, and the stored code is tagged with
	 * the GOOGLE channel.
	 */
	private class AuthenticateWithGooglePlusTask extends AuthenticateTask {

		private String accessToken;

		public AuthenticateWithGooglePlusTask(Context appCtx, String accessToken) {
			super(appCtx, LoginChannel.GOOGLE);
			this.accessToken = accessToken;
		}

		@Override
		protected String authenticateUrl() {

			return "https://oauth.zaloapp.com/v3/mobile/google";
		}

		@Override
		protected void customizeParam(HttpClientRequest request) {
			request.addParams("idToken", accessToken);
		}

	}

	/**
	 * Posts the Facebook access token as "access_token" and tags the result with the FACEBOOK
	 * channel.
	 */
	private class AuthenticateWithFacebookTask extends AuthenticateTask {

		private String accessToken;

		public AuthenticateWithFacebookTask(Context appCtx, String accessToken) {
			super(appCtx, LoginChannel.FACEBOOK);
			this.accessToken = accessToken;
		}

		@Override
		protected String authenticateUrl() {
			return "https://oauth.zaloapp.com/v2/mobile/facebook";
		}

		@Override
		protected void customizeParam(HttpClientRequest request) {
			request.addParams("access_token", accessToken);
		}

		@Override
		protected void customizeResponse(OauthResponse response) {
			// Reads mFacebook again when the response is built, so the response carries whatever
			// token the SDK holds at that moment.
			response.setFacebookAccessToken(mFacebook.getAccessToken());
			response.setFacebookExpireTime(mFacebook.getAccessExpires());
		}
	}

	/**
	 * Carries the user name and password to the server under the ZINGME channel.
	 */
	private class AuthenticateWithZingMeTask extends AuthenticateTask {

		private String username;
		private  String password;

		AuthenticateWithZingMeTask(Context context, final String userName,
									final String passWord) {
			super(context, LoginChannel.ZINGME);
			this.username = userName;
			this.password = passWord;
		}

		@Override
		protected String authenticateUrl() {
			return "https://oauth.zaloapp.com/v2/mobile/zing";
		}

		@Override
		protected void customizeParam(HttpClientRequest request) {
			request.addParams("u", username);
			request.addParams("p", password);
		}
	}

	/**
	 * The device id may be empty for a first guest login, and the server's "zgId" is then stored
	 * for the next one.
	 */
	private class AuthenticateWithGuestTask extends AuthenticateTask {

		private String deviceId;

		public AuthenticateWithGuestTask(Context appCtx, String deviceId) {
			super(appCtx, LoginChannel.GUEST);
			this.deviceId = deviceId;
		}

		@Override
		protected String authenticateUrl() {
			return "https://oauth.zaloapp.com/v2/mobile/guest";
		}

		@Override
		protected void customizeParam(HttpClientRequest request) {
			request.addParams("zgId", deviceId);
		}

	}

	/**
	 * Posts the app id, the stored code and a small JSON "data" payload naming the platform and
	 * SDK version. unauthenticate has already cleared local state, so the response changes
	 * nothing.
	 */
	private class UnauthenticateTask extends AsyncTask<Void, Void, String> {

		String oauthCode;

		@Override
		protected String doInBackground(Void... arg) {
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST,
					"https://oauth.zaloapp.com/v2/zalo/oauth_logout");
			request.addParams("appId",
					String.valueOf(ZaloSDKApplication.appID));
			request.addParams("oauthCode", oauthCode);
			request.addParams("frm", "sdk");
			JSONObject objectParam = new JSONObject();
			try {
				objectParam.put("pl", "android");
				objectParam.put("sdkv", ZaloSDK.Instance.getVersion());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			request.addParams("data", objectParam.toString());
			return request.getText();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				JSONObject resultObject = new JSONObject(result);
				int errorCode = resultObject.getInt("error");
			} catch (Exception e) {

			}
		}
	}	


	/**
	 * On error 0, the stored certificate and protection flags are refreshed only when the returned
	 * uid equals the stored id. Example: validating a code for uid 42 while uid 7 is stored leaves
	 * the flags unchanged, yet still reports success with uid 42.
	 */
	private class ValidateOAuthCodeTask extends AsyncTask<Void, Void, String> {

		ValidateOAuthCodeCallback callback;
		String code;

		ValidateOAuthCodeTask(String code, ValidateOAuthCodeCallback callback) {
			// isAuthenticate builds this task only when a callback is present, so this check
			// guards other callers.
			if (callback == null) {
				throw new IllegalArgumentException("callback can't be null");
			}
			this.callback = callback;
			this.code = code;
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST,
					"https://oauth.zaloapp.com/v2/mobile/validate_oauth_code");
			request.addParams("app_id",
					String.valueOf(ZaloSDKApplication.appID));
			request.addParams("code", code);
			request.addParams("version", ZaloSDK.Instance.getVersion());
			request.addParams("frm", "sdk");
			return request.getText();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				JSONObject jo = new JSONObject(result);
				int error = jo.getInt("error");
				if (error == 0) {
					JSONObject data = jo.getJSONObject("data");
					long uId = data.getLong("uid");

					if (uId == mStorage.getZaloId()) {
						int zcert = data.optInt("zcert");
						int isProtected = data.optInt("zprotect");
						
						mStorage.setIsGuestCertificated(zcert);
						mStorage.setIsProtected(isProtected);
					}

					// Success passes along the uid and the code as validated. Server errors pass
					// the raw error, and parse failures pass -1000, with uid -1 and a null code in
					// both cases.
					callback.onValidateComplete(true, 0, uId, code);
				} else {
					callback.onValidateComplete(false, error, -1, null);
				}

			} catch (Exception e) {
				callback.onValidateComplete(false, -1000, -1, null);
			}
		}
	}

	/**
	 * Posts the email, guest device id and password. Every parseable answer, whatever its error
	 * code, goes to onRequestAccountProtect; only an unparseable one becomes -1000.
	 */
	private class RequestCertificateGuestTask extends
			AsyncTask<Void, Void, String> {

		String email;
        String zgId;
		String pass;
		private String url = "https://oauth.zaloapp.com/v2/mobile/req-cert-guest";
		private Context context;

		public RequestCertificateGuestTask(Context context, String email,
								  String pass, String zgId) {
			this.context = context;
			this.email = email;
            this.zgId = zgId;
			this.pass = pass;
		}

		@Override
		protected String doInBackground(Void... arg) {
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, url);
			request.addParams("app_id",
					String.valueOf(ZaloSDKApplication.appID));
			request.addParams("sign_key",
					AppInfo.getApplicationHashKey(context));
			request.addParams("pkg_name", AppInfo.getPackageName(context));
			request.addParams("email", email);
            request.addParams("zgId", zgId);
			request.addParams("passwd", pass);
			return request.getText();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				getLoginFormOAuthCompleteListener().onFinishLoading();
			} catch (Exception e) {

			}

			try {
				JSONObject resultObject = new JSONObject(result);
				int errorCode = resultObject.getInt("error");
				String msg = resultObject.getString("errorMsg");
					getLoginFormOAuthCompleteListener()
							.onRequestAccountProtect(errorCode, msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("debuglog", "AuthenError 35");
				getLoginFormOAuthCompleteListener()
						.onAuthenError(
								-1000,
								"C\u00f3 l\u1ed7i x\u1ea3y ra. Xin vui l\u00f2ng th\u1eed l\u1ea1i.");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getLoginFormOAuthCompleteListener().onStartLoading();
		}
	}

	/**
	 * Sends only the email. Error 0 goes to onRequestAccountProtect, and other codes go to
	 * onAuthenError unmapped, without ZaloOAuthResultCode.findById.
	 */
	private class RecoveryPassGuestTask extends AsyncTask<Void, Void, String> {

		String email;
		private String url = "https://oauth.zaloapp.com/v2/mobile/forgot-passwd-guest";
		private Context context;

		public RecoveryPassGuestTask(Context context, String email) {
			this.context = context;
			this.email = email;
		}

		@Override
		protected String doInBackground(Void... arg) {
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, url);
			request.addParams("app_id",
					String.valueOf(ZaloSDKApplication.appID));
			request.addParams("sign_key",
					AppInfo.getApplicationHashKey(context));
			request.addParams("pkg_name", AppInfo.getPackageName(context));
			request.addParams("email", email);
			return request.getText();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				getLoginFormOAuthCompleteListener().onFinishLoading();
			} catch (Exception e) {

			}

			try {
				JSONObject resultObject = new JSONObject(result);
				int errorCode = resultObject.getInt("error");
				String msg = resultObject.getString("errorMsg");
				if (errorCode == 0) {
					getLoginFormOAuthCompleteListener()
							.onRequestAccountProtect(errorCode, msg);
				} else {
					Log.i("debuglog", "AuthenError 34");
					getLoginFormOAuthCompleteListener().onAuthenError(
							errorCode, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("debuglog", "AuthenError 35");
				getLoginFormOAuthCompleteListener()
						.onAuthenError(
								-1000,
								"C\u00f3 l\u1ed7i x\u1ea3y ra. Xin vui l\u00f2ng th\u1eed l\u1ea1i.");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getLoginFormOAuthCompleteListener().onStartLoading();
		}
	}

	/**
	 * On error 0 it replaces the stored session with the recovered GUEST account. Unlike
	 * AuthenticateTask, "code", "uid" and "display_name" are required, so a missing one turns into
	 * -1000. This task does not clear its listener.
	 */
	private class RecoveryGuestTask extends AsyncTask<Void, Void, String> {
		String email;
		String pass;
		private String url = "https://oauth.zaloapp.com/v2/mobile/recover-guest";
		private Context context;

		public RecoveryGuestTask(Context context, String email, String pass) {
			this.context = context;
			this.email = email;
			this.pass = pass;
		}

		@Override
		protected String doInBackground(Void... arg) {
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, url);
			request.addParams("app_id",
					String.valueOf(ZaloSDKApplication.appID));
			request.addParams("sign_key",
					AppInfo.getApplicationHashKey(context));
			request.addParams("pkg_name", AppInfo.getPackageName(context));
			request.addParams("email", email);
			request.addParams("passwd", pass);
			return request.getText();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				getLoginFormOAuthCompleteListener().onFinishLoading();
			} catch (Exception e) {

			}
			try {
				JSONObject resultObject = new JSONObject(result);
				int errorCode = resultObject.getInt("error");
				String msg = resultObject.getString("errorMsg");
				if (errorCode == 0) {
					// save code and another parameters
					String zgId = resultObject.optString("zgId");
					JSONObject jo = resultObject.getJSONObject("data");
					String oauthCode = jo.getString("code");
					long uId = jo.getLong("uid");
					
					String displayName = jo.getString("display_name");
					int zcert = resultObject.optInt("zcert");
					int isProtected = jo.optInt("zprotect");

					mStorage.setOAuthCode(LoginChannel.GUEST.toString(), oauthCode);
					mStorage.setAccessToken("");
					mStorage.setAccessTokenNewAPI("");
					mStorage.setZaloId(uId);
					mStorage.setZaloDisplayName(displayName);
					mStorage.setIsProtected(isProtected);
					mStorage.setGuestDeviceId(zgId);
					mStorage.setIsGuestCertificated(zcert);

					getLoginFormOAuthCompleteListener().onGetOAuthComplete(
							new OauthResponse(uId, oauthCode, LoginChannel.GUEST));
				} else {
					Log.i("debuglog", "AuthenError 32");
					getLoginFormOAuthCompleteListener().onAuthenError(
							errorCode, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("debuglog", "AuthenError 33");
				getLoginFormOAuthCompleteListener()
						.onAuthenError(
								-1000,
								"C\u00f3 l\u1ed7i x\u1ea3y ra. Xin vui l\u00f2ng th\u1eed l\u1ea1i.");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getLoginFormOAuthCompleteListener().onStartLoading();
		}
	}

	/**
	 * Sends the government id as "govId" along with the current OAuth code. Every parseable answer
	 * goes to onRequestAccountProtect with the server's raw code.
	 */
	private class ProtectAccTask extends AsyncTask<Void, Void, String> {
		String cmnd;
		private String url ="https://oauth.zaloapp.com/v2/mobile/protect-account";	
		private Context context;

		public ProtectAccTask(Context context, String cmnd) {
			this.context = context;
			this.cmnd = cmnd;
		}

		@Override
		protected String doInBackground(Void... arg) {

			Log.i("debuglog", "Authenticator.java ---protect account----1270");
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, url);
			request.addParams("app_id",
					String.valueOf(ZaloSDKApplication.appID));
			request.addParams("sign_key",
					AppInfo.getApplicationHashKey(context));
			request.addParams("pkg_name", AppInfo.getPackageName(context));
			request.addParams("code", ZaloSDK.Instance.getOAuthCode());
			request.addParams("govId", cmnd);
			return request.getText();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				getLoginFormOAuthCompleteListener().onFinishLoading();
			} catch (Exception e) {

			}

			try {
				JSONObject resultObject = new JSONObject(result);
				int errorCode = resultObject.getInt("error");
				String msg = resultObject.getString("errorMsg");

				getLoginFormOAuthCompleteListener().onRequestAccountProtect(
							errorCode, msg);

			} catch (Exception e) {
				e.printStackTrace();
				Log.i("debuglog", "AuthenError 36");
				getLoginFormOAuthCompleteListener()
						.onAuthenError(
								-1000,
								"C\u00f3 l\u1ed7i x\u1ea3y ra. Xin vui l\u00f2ng th\u1eed l\u1ea1i.");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getLoginFormOAuthCompleteListener().onStartLoading();
		}
	}
	
	/**
	 * Fetches an OAuth token through GoogleAuthUtil.getToken for the given account and scope. A
	 * token then feeds AuthenticateWithGooglePlusTask, which posts it as the "idToken" parameter.
	 * When no token is obtained, the listener only gets onFinishLoading.
	 */
	private class GetAccessTokenGooglePlusTask extends AsyncTask<Void, Void, String> {

        private String name;
        private WeakReference<Activity> weakActivity;
        private String scope;
        private Context ctx;

        public GetAccessTokenGooglePlusTask(WeakReference<Activity> act, Context appCtx, String accountName, String scope) {
            this.name = accountName;
            this.weakActivity = act;
            this.scope = scope;

            this.ctx = appCtx;
        }

        @Override
        protected String doInBackground(Void... params) {
            String token = null;
            // A null account name returns a null token, so onPostExecute starts no exchange.
            if (name == null) {

            } else {
                Activity activity = weakActivity.get();
                if (activity != null) {
                    try {
                        token = GoogleAuthUtil.getToken(activity, name, scope);
                    } catch (final GooglePlayServicesAvailabilityException e) {
                        // GooglePlayServices.apk is either old, disabled, or not present
                        // so we need to show the user some UI in the activity to recover.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Activity act = weakActivity.get();
                                if (act != null) {
                                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), act, 64727);
                                    dialog.show();
                                }
                            }
                        });
                    } catch (final UserRecoverableAuthException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Activity act = weakActivity.get();
                                if (act != null) {
                                    Intent iPickGoogleAccount = e.getIntent();
                                    act.startActivityForResult(iPickGoogleAccount, 64727);
                                }
                            }
                        });
                    } catch (final IOException e) {
                        // IO, auth and runtime failures are only printed, and the null token ends
                        // the flow quietly.
                        e.printStackTrace();
                    } catch (GoogleAuthException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
            return token;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                getOAuthCompleteListener().onFinishLoading();
            } catch (Exception e) {

            }

            Context appCtx = this.ctx;
            if (result != null) {
                try {
                    // Runs on the main thread as AsyncTask.execute requires. Failing to start the
                    // task is reported as -1000.
                    new AuthenticateWithGooglePlusTask(appCtx, result).execute();
                } catch (Exception e) {
                    e.printStackTrace();
    				Log.i("debuglog", "AuthenError 31");
                    OAuthCompleteListener listener = getOAuthCompleteListener();
                    listener.onAuthenError(-1000, "C\u00f3 l\u1ed7i x\u1ea3y ra. Xin vui l\u00f2ng th\u1eed l\u1ea1i.");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                // Opens the loading state that onPostExecute closes, whether or not a token was
                // obtained.
                getOAuthCompleteListener().onStartLoading();
        }
    }

}
