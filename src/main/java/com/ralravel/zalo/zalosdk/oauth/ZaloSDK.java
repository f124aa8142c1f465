package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.common.Constant;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.helper.FeedData;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONObject;

/**
 * The SDK's entry point: ZaloSDK.Instance. ZaloSDKApplication starts it (initialize); until then
 * only getVersion works and the other calls throw InitializedException. Sign-in goes to
 * Authenticator; open API and share calls go to the servers from here.
 */
public class ZaloSDK extends ZaloOAuth {

	public static ZaloSDK Instance = new ZaloSDK();

	private static final String VERSION = "2.4.0826";

	private OauthStorage storage;
	private Authenticator authenticator;
	private PushEventMessageService pushEventMessageService;

	private ZaloSDK() {
	}

	@Override
	protected void initialize(Application application) {
		Context context = application.getApplicationContext();
		storage = new OauthStorage(context);
		authenticator = new Authenticator(context, storage, getLocalizedString());
		pushEventMessageService = new PushEventMessageService(context, ZingAnalyticsManager.getInstance().getStorage());
	}

	private void checkInitialize() {
		if (authenticator == null)
			throw new InitializedException();
	}

	/** Hooks the sign-in flow on the app's activity lifecycle (drops the Zalo app receiver with its activity). */
	public void registerAppLifeCycle(Application application) {
		checkInitialize();
		authenticator.registerAppLifeCycle(application);
	}

	// ---- sign-in

	@Override
	public void authenticate(Activity activity, OAuthCompleteListener listener) {
		authenticate(activity, LoginVia.APP_OR_WEB, listener);
	}

	@Override
	public void authenticate(Activity activity, LoginVia option, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.authenticate(activity, option, false, listener);
	}

	/** Opens the register screens; the result comes back like a web login's (onActivityResult). */
	public void registerZalo(Activity activity, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.registerZalo(activity, listener);
	}

	@Override
	public void requestPermissions(Activity activity, Enum<Permissions> permissions, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.requestPermissions(activity, permissions, listener);
	}

	@Override
	public void authenticateWithGooglePlus(Activity activity, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.authenticateWithGooglePlus(activity, listener, 0);
	}

	@Override
	void authenticateWithZingMe(Context context, String userName, String password, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.authenticateWithZingMe(context, userName, password, listener);
	}

	@Override
	public void authenticateWithFacebook(Activity activity, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.authenticateWithFacebook(activity, listener);
	}

	@Override
	public void authenticateWithGuest(Context context, OAuthCompleteListener callback) {
		checkInitialize();
		authenticator.authenticateWithGuest(context, callback);
	}

	/** Offers a guest (last sign-in GUEST) to protect the account with an email and password. */
	public void openProtectGuestDialog(Activity activity, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.openProtectGuestDialog(activity, listener);
	}

	/** Attaches an email and password to the guest account. */
	@Override
	protected void requestCertificateGuest(Activity activity, String email, String password,
			OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.requestCertificateGuest(activity, email, password, listener);
	}

	/** Signs in to the guest account that was protected with this email and password. */
	@Override
	protected void recoveryGuest(Activity activity, String email, String password, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.recoveryGuest(activity, email, password, listener);
	}

	/** Mails the guest account's password to its email. */
	protected void recoveryPassGuest(Context context, String email, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.recoveryPassGuest(context, email, listener);
	}

	/** Protects the signed-in account with an ID card number. */
	@Override
	protected void protectAcc(Activity activity, String govId, OAuthCompleteListener listener) {
		checkInitialize();
		authenticator.protectAcc(activity, govId, listener);
	}

	@Override
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		checkInitialize();
		return authenticator.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public boolean isAuthenticate(ValidateOAuthCodeCallback validateOAuthCodeCallback) {
		checkInitialize();
		return authenticator.isAuthenticate(storage.getOAuthCode(), validateOAuthCodeCallback);
	}

	@Override
	public void unauthenticate() {
		checkInitialize();
		authenticator.unauthenticate();
	}

	// ---- event popup

	@Override
	public void setEventMessageListener(EventMessageListener listener) {
		checkInitialize();
		pushEventMessageService.setEventMessageListener(listener);
	}

	@Override
	public void pushEventMessage(EventMessageListener listener) {
		checkInitialize();
		pushEventMessageService.pushEventMessage(listener);
	}

	@Override
	public EventMessageListener getEventMessageListener() {
		checkInitialize();
		return pushEventMessageService.getEventMessageListener();
	}

	// ---- open API and share plugin

	/** Runs one request off the main thread and hands its JSON answer to the callback on it. */
	private static class RequestTask extends AsyncTask<Void, Void, JSONObject> {
		private final HttpClientRequest request;
		private final ZaloOpenAPICallback callback;

		RequestTask(HttpClientRequest request, ZaloOpenAPICallback callback) {
			this.request = request;
			this.callback = callback;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result = request.getJSON();
			try {
				return result != null ? result
						: new JSONObject().put("error", -1000).put("errorMsg", "No answer from the server");
			} catch (Exception e) {
				return new JSONObject();
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (callback != null)
				callback.onResult(result);
		}
	}

	private void openAPI(HttpClientRequest.Type type, String path, String[] fields, ZaloOpenAPICallback callback,
			String... params) {
		checkInitialize();
		HttpClientRequest request = new HttpClientRequest(type, Constant.OPEN_API_URL + path);
		request.addParams("access_token", storage.getOAuthCode());
		request.addParams("app_id", String.valueOf(getAppID()));
		if (fields != null)
			request.addParams("fields", TextUtils.join(",", fields));
		for (int i = 0; i + 1 < params.length; i += 2)
			request.addParams(params[i], params[i + 1]);
		new RequestTask(request, callback).execute();
	}

	@Override
	@Deprecated
	public void getProfile(Context context, ZaloOpenAPICallback callback) {
		getProfile(context, callback, null);
	}

	@Override
	public void getProfile(Context context, ZaloOpenAPICallback callback, String[] fields) {
		openAPI(HttpClientRequest.Type.GET, "/me", fields, callback);
	}

	@Override
	@Deprecated
	public void getFriendList(Context context, int offset, int limit, ZaloOpenAPICallback callback) {
		getFriendListUsedApp(context, offset, limit, callback, null);
	}

	@Override
	public void getFriendListUsedApp(Context context, int offset, int limit, ZaloOpenAPICallback callback,
			String[] fields) {
		openAPI(HttpClientRequest.Type.GET, "/me/friends", fields, callback, "offset", String.valueOf(offset),
				"limit", String.valueOf(limit));
	}

	@Override
	public void getFriendListInvitable(Context context, int offset, int limit, ZaloOpenAPICallback callback,
			String[] fields) {
		openAPI(HttpClientRequest.Type.GET, "/me/invitable_friends", fields, callback, "offset",
				String.valueOf(offset), "limit", String.valueOf(limit));
	}

	@Override
	public void inviteFriendUseApp(Context context, String[] friendIds, String message,
			ZaloOpenAPICallback listener) {
		openAPI(HttpClientRequest.Type.POST, "/apprequests", null, listener, "to", TextUtils.join(",", friendIds),
				"message", message);
	}

	private void sharePlugin(String type, FeedData data, final ZaloPluginCallback callback) {
		checkInitialize();
		String code = storage.getZaloPluginOAuthCode();
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, Constant.ZPLUGIN_FEED_URL);
		request.addParams("code", TextUtils.isEmpty(code) ? storage.getOAuthCode() : code);
		request.addParams("app_id", String.valueOf(getAppID()));
		request.addParams("type", type);
		request.addParams("message", data.getMessage());
		request.addParams("link", data.getLink());
		request.addParams("linkTitle", data.getLinkTitle());
		request.addParams("linkThumb", data.getLinkThumb());
		new RequestTask(request, new ZaloOpenAPICallback() {
			@Override
			public void onResult(JSONObject result) {
				if (callback != null)
					callback.onResult(result.optInt("error", -1000) == 0, result.optInt("error", -1000),
							result.optString("errorMsg"));
			}
		}).execute();
	}

	@Override
	public void shareMessage(Context context, FeedData data, ZaloPluginCallback zaloDialogCallback) {
		sharePlugin("message", data, zaloDialogCallback);
	}

	@Override
	public void shareFeed(Context context, FeedData data, ZaloPluginCallback callback) {
		sharePlugin("feed", data, callback);
	}

	@Override
	public void share(Context context, FeedData feedData, ZaloPluginCallback callback) {
		sharePlugin("feed", feedData, callback);
	}

	/** Gets a push token for the sender id and registers it with the SDK id for this app. */
	@Override
	public void registerForPushNotification(final Context context, final String gcmSenderId,
			final ZaloOpenAPICallback zaloOpenAPICallback) {
		checkInitialize();
		final String sdkId = getSDKId();
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					String token = GoogleCloudMessaging.getInstance(context).register(gcmSenderId);
					HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST,
							Constant.REGIS_NOTIFICATION_URL);
					request.addParams("app_id", String.valueOf(getAppID()));
					request.addParams("sdkId", sdkId);
					request.addParams("pkg_name", AppInfo.getPackageName(context));
					request.addParams("token", token);
					JSONObject result = request.getJSON();
					if (result != null)
						return result;
				} catch (Exception e) {
					Log.e(e);
				}
				try {
					return new JSONObject().put("error", -1000).put("errorMsg", "Push registration failed");
				} catch (Exception e) {
					return new JSONObject();
				}
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if (zaloOpenAPICallback != null)
					zaloOpenAPICallback.onResult(result);
			}
		}.execute();
	}

	// ---- stored values

	@Override
	public void setLogLevel(int level) {
		Log.setLogLevel(level);
	}

	@Override
	public String getOAuthCode() {
		checkInitialize();
		return storage.getOAuthCode();
	}

	@Override
	protected String getGuestDeviceId() {
		checkInitialize();
		return storage.getGuestDeviceId();
	}

	@Override
	public long getZaloId() {
		checkInitialize();
		return storage.getZaloId();
	}

	@Override
	public String getZaloDisplayname() {
		checkInitialize();
		return storage.getZaloDisplayName();
	}

	@Override
	public long getAppID() {
		return ZaloSDKApplication.appID;
	}

	@Override
	public String getDeviceId() {
		return ZingAnalyticsManager.getInstance().getDeviceId();
	}

	public String getSDKId() {
		return ZingAnalyticsManager.getInstance().getSDKId();
	}

	@Override
	public String getLoginChannel() {
		checkInitialize();
		return storage.getLoginChannel();
	}

	@Override
	public String getLastestLoginChannel() {
		checkInitialize();
		return storage.getLastestLoginChannel();
	}

	/** Works before start-up: a constant. */
	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public void submitAppUserData(String userPropName, String userPropValue, String deviceData, String appData,
			AppUserDataCallback callback) {
		ZingAnalyticsManager.getInstance().submitAppUserData(userPropName, userPropValue, deviceData, appData,
				callback);
	}

	@Override
	protected int getIsProtected() {
		checkInitialize();
		return storage.getIsProtected();
	}

	@Override
	protected int getIsGuestCertificated() {
		checkInitialize();
		return storage.getIsGuestCertificated();
	}
}
