package com.ralravel.zalo.zalosdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.FacebookGraphApi;

@RunWith(RobolectricTestRunner.class)
public class ZaloSDKAuthenticateTest extends ZaloSDKTestSupport {

	/** What the user does on the login page: posts the form, and the page answers with the redirect. */
	private String submitLoginPage(String pageUrl, String phone, String password) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(pageUrl).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("phone=" + phone + "&password=" + password).getBytes("UTF-8"));
		String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
		Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	private WebLoginActivity openWebLogin(Recorder listener, LoginVia via) {
		ZaloSDK.Instance.authenticate(activity, via, listener);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(64725, started.requestCode);
		return Robolectric.buildActivity(WebLoginActivity.class, started.intent).setup().get();
	}

	private void finishWith(WebLoginActivity web) {
		assertTrue(web.isFinishing());
		ZaloSDK.Instance.onActivityResult(activity, 64725, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	@Test
	public void authenticateWithoutTheZaloAppSignsInOnTheWebPageAndKeepsTheCode() throws Exception {
		long uid = api.addAccount("0901234567", "secret1", "Lan");
		Recorder listener = new Recorder();
		WebLoginActivity web = openWebLogin(listener, LoginVia.APP_OR_WEB);
		WebView view = (WebView) web.findViewById(R.id.zalosdk_login_webview);
		waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);

		String redirect = submitLoginPage(shadowOf(view).getLastLoadedUrl(), "0901234567", "secret1");
		assertTrue(redirect, redirect.startsWith("http://" + activity.getPackageName() + "?uid=" + uid));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect));
		finishWith(web);

		assertEquals(Arrays.asList("complete ZALO"), listener.calls);
		assertEquals(uid, listener.uid);
		assertEquals(listener.code, ZaloSDK.Instance.getOAuthCode());
		assertEquals(uid, ZaloSDK.Instance.getZaloId());
		assertEquals("Lan", ZaloSDK.Instance.getZaloDisplayname());
		assertEquals("ZALO", ZaloSDK.Instance.getLoginChannel());
	}

	@Test
	public void aWrongPasswordKeepsTheLoginPageAndTheUserCanGoBack() throws Exception {
		api.addAccount("0901234567", "secret1", "Lan");
		Recorder listener = new Recorder();
		WebLoginActivity web = openWebLogin(listener, LoginVia.WEB);
		WebView view = (WebView) web.findViewById(R.id.zalosdk_login_webview);
		waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);

		assertEquals(null, submitLoginPage(shadowOf(view).getLastLoadedUrl(), "0901234567", "wrong"));
		web.onBackPressed();
		finishWith(web);
		assertEquals(Arrays.asList("error -1111 "), listener.calls);
	}

	@Test
	public void withTheZaloAppInstalledTheAppIsAskedAndItsAnswerIsRouted() {
		PackageInfo zalo = new PackageInfo();
		zalo.packageName = "com.ralravel.zalo";
		zalo.versionCode = 100;
		shadowOf(activity.getPackageManager()).installPackage(zalo);
		Recorder listener = new Recorder();

		ZaloSDK.Instance.authenticate(activity, LoginVia.APP, listener);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.ralravel.zalo.intent.action.THIRD_PARTY_APP_AUTHORIZATION", started.intent.getAction());
		assertEquals(64725, started.requestCode);
		assertEquals(ZaloSDK.Instance.getAppID(), started.intent.getLongExtra(Intent.EXTRA_UID, 0));

		// the app answers: an error with its message, then a sign-in
		assertTrue(ZaloSDK.Instance.onActivityResult(activity, 64725, Activity.RESULT_OK,
				new Intent().putExtra("error", -1023).putExtra("data", "{\"errorMsg\":\"locked\"}")));
		assertTrue(ZaloSDK.Instance.onActivityResult(activity, 64725, Activity.RESULT_OK,
				new Intent().putExtra("error", 0).putExtra("uid", 42L).putExtra("code", "c42")
						.putExtra("data", "{\"data\":{\"display_name\":\"Hoa\",\"zprotect\":1}}")));
		assertEquals(Arrays.asList("error -1023 locked", "complete ZALO"), listener.calls);
		assertEquals("Hoa", ZaloSDK.Instance.getZaloDisplayname());
		assertEquals(1, ZaloSDK.Instance.getIsProtected());

		ZaloSDK.Instance.requestPermissions(activity, Permissions.FRIEND_LIST, listener);
		started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("FRIEND_LIST", started.intent.getStringExtra("permission"));
		assertTrue(ZaloSDK.Instance.onActivityResult(activity, 64726, Activity.RESULT_OK, null));
		assertFalse(ZaloSDK.Instance.onActivityResult(activity, 1, Activity.RESULT_OK, null));
		assertEquals("permission -1111", listener.calls.get(2));
	}

	@Test
	public void facebookWithoutItsAppIdStopsAtThatError() {
		ZaloSDKApplication.facebookAppID = "";
		Recorder listener = new Recorder();
		ZaloSDK.Instance.authenticateWithFacebook(activity, listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("error -1105 Kh\u00f4ng t\u00ecm th\u1ea5y meta-data com.facebook.sdk.ApplicationId"),
				listener.calls);
	}

	@Test
	public void facebookSignsTheDevicesUserInAsOneZaloUserWithItsToken() {
		FacebookGraphApi facebook = standIn.api(FacebookGraphApi.class);
		OauthResponse[] last = new OauthResponse[1];
		Recorder listener = new Recorder() {
			@Override
			public void onGetOAuthComplete(OauthResponse response) {
				last[0] = response;
				super.onGetOAuthComplete(response);
			}
		};
		long[] uids = new long[2];
		for (int i = 1; i <= 2; i++) {
			ZaloSDK.Instance.authenticateWithFacebook(activity, listener);
			int calls = i;
			waitFor(() -> listener.calls.size() == calls);
			uids[i - 1] = listener.uid;
		}
		assertEquals(Arrays.asList("complete FACEBOOK", "complete FACEBOOK"), listener.calls);
		assertEquals(uids[0], uids[1]);
		assertEquals(listener.code, ZaloSDK.Instance.getOAuthCode());
		assertTrue(facebook.issued(last[0].getFacebookAccessToken(), facebook.deviceUser.id));
		assertTrue(last[0].getFacebookExpireTime() > System.currentTimeMillis());

		FacebookSdk.nextStep = "cancel";
		ZaloSDK.Instance.authenticateWithFacebook(activity, listener);
		waitFor(() -> listener.calls.size() == 3);
		assertEquals("error -1114 ", listener.calls.get(2));
	}

	@Test
	public void googleSignsTheDevicesAccountInAsOneZaloUser() {
		Recorder listener = new Recorder();
		long[] uids = new long[2];
		for (int i = 1; i <= 2; i++) {
			ZaloSDK.Instance.authenticateWithGooglePlus(activity, listener);
			ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
			assertTrue(ZaloSDK.Instance.onActivityResult(activity, asked.requestCode, Activity.RESULT_OK, asked.intent));
			int calls = i;
			waitFor(() -> listener.calls.size() == calls);
			uids[i - 1] = listener.uid;
		}
		assertEquals(Arrays.asList("complete GOOGLE", "complete GOOGLE"), listener.calls);
		assertEquals(uids[0], uids[1]);
		assertEquals("GOOGLE", ZaloSDK.Instance.getLoginChannel());

		Auth.nextFailure = Auth.SIGN_IN_FAILED;
		ZaloSDK.Instance.authenticateWithGooglePlus(activity, listener);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		ZaloSDK.Instance.onActivityResult(activity, asked.requestCode, Activity.RESULT_OK, asked.intent);
		assertEquals("error -1205 Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp Google.", listener.calls.get(2));
	}

	@Test
	public void loginViaAppWithoutTheAppReportsItMissingAndWebAnswersEndInErrors() {
		Recorder listener = new Recorder();
		ZaloSDK.Instance.authenticate(activity, LoginVia.APP, listener);
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

		ZaloSDK.Instance.authenticate(activity, LoginVia.WEB, listener);
		ZaloSDK.Instance.onActivityResult(activity, 64725, Activity.RESULT_OK, new Intent().putExtra("error", 203));
		ZaloSDK.Instance.onActivityResult(activity, 64725, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("not installed", "error -1118 Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp Zalo.",
				"error -1111 "), listener.calls);
	}
}
