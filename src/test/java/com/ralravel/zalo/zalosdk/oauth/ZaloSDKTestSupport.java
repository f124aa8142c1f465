package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ralravel.zalo.ZaloStandIn;
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;
import standin.server.ZaloOAuthApi;

/** Starts the server stand-in and the SDK (ZaloSDKApplication.wrap) for each test. */
public abstract class ZaloSDKTestSupport {
	protected ZaloStandIn standIn;
	protected StandInServer server;
	protected ZaloOAuthApi api;
	protected Activity activity;

	/** What an OAuthCompleteListener received, one line per call. */
	public static class Recorder extends OAuthCompleteListener {
		public final List<String> calls = new ArrayList<String>();
		public long uid;
		public String code;

		@Override
		public void onGetOAuthComplete(long zaloId, String oauthCode, String channel) {
			uid = zaloId;
			code = oauthCode;
			calls.add("complete " + channel);
		}

		@Override
		public void onAuthenError(int errorCode, String message) {
			calls.add("error " + errorCode + " " + message);
		}

		@Override
		public void onZaloNotInstalled(Context context) {
			calls.add("not installed");
		}

		@Override
		public void onRequestAccountProtect(int errorCode, String message) {
			calls.add("protect " + errorCode);
		}

		@Override
		public void onProtectAccComplete(int errorCode, String message, Dialog dialog) {
			super.onProtectAccComplete(errorCode, message, dialog);
			calls.add("protect dialog " + errorCode + " " + message);
		}

		@Override
		public void onGetPermissionData(int errorCode) {
			calls.add("permission " + errorCode);
		}
	}

	@Before
	public void startSdk() throws Exception {
		standIn = new ZaloStandIn();
		server = standIn.server;
		api = standIn.api(ZaloOAuthApi.class);
		ZaloSDKApplication.wrap(RuntimeEnvironment.getApplication());
		// the SDK id and key (register encrypts the activation code with it) come in the background
		waitFor(() -> ZingAnalyticsManager.getInstance().getPrivateKey() != null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopSdk() {
		standIn.close();
	}

	/** Signs in with a Zing account, as the Zing ID form does. */
	protected void signInZingMe(String phone, String password) {
		Recorder listener = new Recorder();
		ZaloSDK.Instance.authenticateWithZingMe(activity, phone, password, listener);
		waitFor(() -> listener.calls.size() == 1);
	}

	protected static void waitFor(BooleanSupplier condition) {
		ZaloStandIn.await(condition);
	}
}
