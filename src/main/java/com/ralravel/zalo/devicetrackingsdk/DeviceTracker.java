package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralravel.zalo.devicetrackingsdk.abstracts.IDeviceTracker;
import com.ralravel.zalo.devicetrackingsdk.eventbus.HasSDKIdMessage;
import com.ralravel.zalo.devicetrackingsdk.model.TrackingStorage;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONObject;

/**
 * Gets this device's id and this install's SDK id (with its private key) from the tracking server
 * and keeps them in the storage. Built on the tracking thread, so the constructor may wait for the
 * server. The sticky HasSDKIdMessage tells the SDK id once the trackers are ready (announceSDKId),
 * and again whenever a new one is generated.
 */
public class DeviceTracker implements IDeviceTracker {

	/** Hears an id once the server has given it (null when it could not be had). */
	public interface GetInfoListener {
		void onGetInfo(String info);
	}

	private final Context context;
	private final TrackingStorage storage;
	private final String appId;

	public DeviceTracker(Context context, TrackingStorage storage, String appId) {
		this.context = context;
		this.storage = storage;
		this.appId = appId;
		if (TextUtils.isEmpty(storage.getDeviceId()))
			requestDeviceId();
		if (TextUtils.isEmpty(storage.getSDKId()) || TextUtils.isEmpty(storage.getPrivateKey()))
			requestSDKId();
	}

	/** Posts the sticky HasSDKIdMessage when the SDK id is known. */
	public void announceSDKId() {
		if (!TextUtils.isEmpty(storage.getSDKId()))
			EventBus.getDefault().postSticky(new HasSDKIdMessage(storage.getSDKId(), storage.getPrivateKey()));
	}

	/** POSTs the form to the tracking server; the "data" object of an answer with error 0, else null. */
	static JSONObject post(Context context, String appId, String path, String... params) {
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, Constant.TRK_BASE_URL + path);
		request.addParams("appId", appId);
		request.addParams("pl", "android");
		request.addParams("pkg", context.getPackageName());
		for (int i = 0; i + 1 < params.length; i += 2)
			request.addParams(params[i], params[i + 1]);
		JSONObject json = request.getJSON();
		if (json == null || json.optInt("error", -1) != 0) {
			Log.w(Constant.LOG_TAG, path + " failed: " + json);
			return null;
		}
		JSONObject data = json.optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	private synchronized String requestDeviceId() {
		JSONObject data = post(context, appId, Constant.API_HARDWARE_ID_URL, "mod", Build.MANUFACTURER + " " + Build.MODEL, "osv",
				String.valueOf(Build.VERSION.SDK_INT));
		if (data != null && !TextUtils.isEmpty(data.optString("deviceId")))
			storage.setDeviceId(data.optString("deviceId"));
		return storage.getDeviceId();
	}

	private synchronized boolean requestSDKId() {
		JSONObject data = post(context, appId, Constant.API_SDK_ID_URL, "deviceId", storage.getDeviceId(), "sdkv", Constant.VERSION);
		if (data == null || TextUtils.isEmpty(data.optString("sdkId")))
			return false;
		storage.setSDKId(data.optString("sdkId")).setPrivateKey(data.optString("privateKey"));
		return true;
	}

	/** Asks the server for a new SDK id and private key, stores them and announces them. */
	public void generateSDKID() {
		if (requestSDKId())
			announceSDKId();
	}

	private synchronized String requestDeviceId4Ads() {
		JSONObject data = post(context, appId, Constant.API_DEVICE_ID_4ADS, "deviceId", storage.getDeviceId());
		if (data != null && !TextUtils.isEmpty(data.optString("zaid")))
			storage.setDeviceId4Ads(data.optString("zaid"));
		return storage.getDeviceId4Ads();
	}

	private interface Request {
		String run();
	}

	/** The known id; when there is none, asks the server on a worker thread and tells the listener on the main thread. */
	private String getOrRequest(String known, final Request request, final GetInfoListener listener) {
		if (!TextUtils.isEmpty(known)) {
			if (listener != null)
				listener.onGetInfo(known);
			return known;
		}
		new Thread(new Runnable() {
			public void run() {
				final String id = request.run();
				if (listener != null)
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							listener.onGetInfo(id);
						}
					});
			}
		}).start();
		return null;
	}

	@Override
	public String getDeviceId() {
		return storage.getDeviceId();
	}

	@Override
	public String getDeviceId(GetInfoListener listener) {
		return getOrRequest(storage.getDeviceId(), new Request() {
			public String run() {
				return requestDeviceId();
			}
		}, listener);
	}

	@Override
	public String getDeviceId4Ads() {
		return getDeviceId4Ads(null);
	}

	@Override
	public String getDeviceId4Ads(GetInfoListener listener) {
		return getOrRequest(storage.getDeviceId4Ads(), new Request() {
			public String run() {
				return requestDeviceId4Ads();
			}
		}, listener);
	}

	@Override
	public String getPrivateKey() {
		return storage.getPrivateKey();
	}

	@Override
	public String getSDKId() {
		return storage.getSDKId();
	}

	/**
	 * Sends the app's user data on a worker thread; the user id is kept as the app user once the
	 * server accepts it. The callback hears the answer on the main thread.
	 */
	@Override
	public void submitAppUserData(final String userId, final String userName, final String userEmail, final String userPhone,
			final AppUserDataCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, Constant.TRK_BASE_URL + Constant.API_OAUTH_STATS);
				request.addParams("appId", appId);
				request.addParams("sdkId", storage.getSDKId());
				request.addParams("deviceId", storage.getDeviceId());
				request.addParams("userId", userId);
				request.addParams("userName", userName);
				request.addParams("userEmail", userEmail);
				request.addParams("userPhone", userPhone);
				JSONObject json = request.getJSON();
				final int code = json == null ? -1 : json.optInt("error", -1);
				final String message = json == null ? "no answer" : json.optString("errorMsg");
				if (code == 0)
					storage.setAppUser(userId);
				if (callback != null)
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							callback.onResult(code, message);
						}
					});
			}
		}).start();
	}
}
