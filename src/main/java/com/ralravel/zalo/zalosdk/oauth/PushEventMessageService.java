/*
 * Fetches and launches server-driven popup messages. When a HasSDKIdMessage supplies sdkId and the
 * private key, it checks a per-login-state expiry time in "zacPref". If that time has passed, it
 * posts encrypted device and app details on a background thread and caches returned HTML under its
 * msgHash. On the main thread it then starts EventMessageActivity unless isStat shows a popup is
 * already up. pushEventMessage records the listener and repeats this for the logged-in state once
 * credentials exist.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ralravel.zalo.devicetrackingsdk.eventbus.HasSDKIdMessage;
import com.ralravel.zalo.devicetrackingsdk.model.TrackingStorage;
import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONObject;

public class PushEventMessageService {

	private EventMessageListener eventMessageListener;

	private Context context;
	/**
	 * sdkId and sdkPrivateKey stay null until onEvent runs, and pushEventMessage does nothing
	 * before then.
	 */
	private String sdkId;
	private String sdkPrivateKey;
	private TrackingStorage storage;
	private SharedPreferences prefs;

	public PushEventMessageService(Context context, TrackingStorage storage) {
		this.context = context;
		this.storage = storage;
		prefs = context.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		EventBus.getDefault().registerSticky(this);
	}

	/**
	 * Returns the HTML on errorCode 1, "" for a slow reply or any other code, and null for no
	 * response or any exception. showEventMessagePopup treats null and "" alike as nothing to
	 * show.
	 */
	private String getHTMLContent(boolean isLoggedIn) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("packageName", AppInfo.getPackageName(context));
			obj.put("appVersion", AppInfo.getVersionName(context));
			obj.put("zaloId", ZaloSDK.Instance.getZaloId());
			obj.put("appUser", this.storage.getAppUser());
			obj.put("deviceId", ZaloSDK.Instance.getDeviceId());
			obj.put("screenWidth", DeviceHelper.dpFromPx(context, Utils.getScreenWidth(context)));
			obj.put("screenHeight", DeviceHelper.dpFromPx(context, Utils.getScreenHeight(context)));
			obj.put("msgHash", prefs.getString("msgHash", ""));
			obj.put("osVersion", Build.VERSION.RELEASE);
			obj.put("loggedIn", isLoggedIn);

			// 0 = portrait, 1 = landscape, 2 = reverse landscape
			int orientation = Utils.getScreenOrientation((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
			// Portrait or reverse portrait maps to 0 and reverse landscape to 2. Everything else,
			// including landscape and unspecified, maps to 1.
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
				orientation = 0;
			} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				orientation = 2;
			} else {
				orientation = 1;
			}

			obj.put("orientation", orientation);
			String data = obj.toString();

			byte[] cdata = Utils.encrypt(sdkPrivateKey, data);
			String url = "https://events-msg.example/getmsg?sdkId=" + sdkId;
			long start = System.currentTimeMillis();
			String ret = Utils.postFile(url, "data.dat", "data", cdata, null);
			if (ret != null) {
				JSONObject resp = new JSONObject(ret);
				long timeout = resp.optLong("timeOut", 5000);
				// A reply slower than timeOut is dropped: with the default 5000 ms, a 6 s round
				// trip returns "". No expiry is written, so the next call fetches again.
				if ((System.currentTimeMillis() - start) > timeout) {
					return "";
				}
				String msgHash = resp.optString("msgHash");
				// The next fetch time is stored per login state. With the default 600000 ms, a
				// reply at time T blocks further fetches for that state until T + 10 minutes.
				long delayTime = resp.optLong("delayTime", 10 * 60 * 1000);
				long time = System.currentTimeMillis() + delayTime;
				prefs.edit().putLong("eventExpiredTime_loggedIn_" + isLoggedIn, time).commit();
				// getInt throws if errorCode is absent. The catch then returns null, but the
				// expiry written above stays.
				int errorCode = resp.getInt("errorCode");
				switch (errorCode) {
				case 1: {
					String html = resp.optString("html");
					if (!TextUtils.isEmpty(html)) {
						// New HTML is cached under its own msgHash and that hash is saved so the
						// next request reports it. An empty html reuses the cached copy, or ""
						// when none exists.
						prefs.edit().putString("msgHash", msgHash).putString(msgHash, html).commit();
					} else {
						html = prefs.getString(msgHash, "");
					}
					return html;
				}
				default: {
					return "";
				}
				}
			}
		} catch (NoClassDefFoundError e) {
		} catch (Exception e) {
		}
		return null;
	}

	public EventMessageListener getEventMessageListener() {
		return eventMessageListener;
	}

	public void onEvent(HasSDKIdMessage event) {
		Log.i("Event", "sdk available: " + event.getSdkId());
		this.sdkId = event.getSdkId();
		this.sdkPrivateKey = event.getPrivateKey();
		// Credentials arriving triggers an attempt for the logged-out state.
		showEventMessagePopup(false);
	}

	public void pushEventMessage(EventMessageListener listener) {
		eventMessageListener = listener;
		if (sdkId == null || sdkPrivateKey == null)
			return;
		showEventMessagePopup(true);
	}

	public void setEventMessageListener(EventMessageListener eventMessageListener) {
		this.eventMessageListener = eventMessageListener;
	}

	public void showEventMessagePopup(final boolean isLogin) {
		SharedPreferences pref = context.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		// The default of 0 means a state that has never been fetched always fetches.
		long time = pref.getLong("eventExpiredTime_loggedIn_" + isLogin, 0);
		if (time <= System.currentTimeMillis()) {
			Log.v("EventMessage", "show event message with app user " + storage.getAppUser());
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String html = getHTMLContent(isLogin);
					if (!TextUtils.isEmpty(html)) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// isStat is set before startActivity so a second fetch finishing
								// meanwhile cannot launch a duplicate. It is reset if the start
								// throws, and onPopupOpen fires only after a successful start.
								if (!EventMessageActivity.isStat) {
									try {
										EventMessageActivity.isStat = true;
										Log.v("EventMessage", "Calling event message activity");
										Intent intent = new Intent(context, EventMessageActivity.class);
										intent.putExtra("html", html);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
										if (eventMessageListener != null)
											eventMessageListener.onPopupOpen();
									} catch (Exception ex) {
										EventMessageActivity.isStat = false;
									}
								}
							}
						});
					}
				}
			}).start();

		}
	}
}
