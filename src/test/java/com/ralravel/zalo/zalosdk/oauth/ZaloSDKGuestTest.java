package com.ralravel.zalo.zalosdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZaloSDKGuestTest extends ZaloSDKTestSupport {

	private final List<String> validations = new ArrayList<String>();
	private final ValidateOAuthCodeCallback validate = new ValidateOAuthCodeCallback() {
		@Override
		public void onValidateComplete(boolean validated, int errorCode, long userId, String oauthCode) {
			validations.add(validated + " " + errorCode + " " + userId);
		}
	};

	private Dialog protectDialog(Recorder listener, String email, String password) {
		ZaloSDK.Instance.openProtectGuestDialog(activity, listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.email_guard)).setText(email);
		((TextView) dialog.findViewById(R.id.emailPass)).setText(password);
		dialog.findViewById(R.id.submit_email_guard).performClick();
		return dialog;
	}

	@Test
	public void guestSignsInProtectsRecoversAndSignsOut() {
		Recorder listener = new Recorder();
		ZaloSDK.Instance.authenticateWithGuest(activity, listener);
		waitFor(() -> listener.calls.size() == 1);
		long guest = listener.uid;
		assertEquals("complete GUEST", listener.calls.get(0));
		assertEquals(listener.code, ZaloSDK.Instance.getOAuthCode());

		Dialog dialog = protectDialog(listener, "an@mail.vn", "guest123");
		waitFor(() -> listener.calls.size() == 2);
		assertEquals("protect dialog 0 B\u1ea3o v\u1ec7 t\u00e0i kho\u1ea3n th\u00e0nh c\u00f4ng.", listener.calls.get(1));
		assertFalse(dialog.isShowing());

		ZaloSDK.Instance.recoveryPassGuest(activity, "an@mail.vn", listener);
		waitFor(() -> listener.calls.size() == 3);
		assertEquals("protect 0", listener.calls.get(2));
		assertTrue(api.mails.contains("an@mail.vn"));

		ZaloSDK.Instance.unauthenticate();
		assertEquals("", ZaloSDK.Instance.getOAuthCode());
		assertFalse(ZaloSDK.Instance.isAuthenticate(validate));

		Recorder recovery = new Recorder() {
			@Override
			public void onStartLoading() {
				calls.add("loading");
			}

			@Override
			public void onFinishLoading() {
				calls.add("loaded");
			}
		};
		ZaloSDK.Instance.recoveryGuest(activity, "an@mail.vn", "guest123", recovery);
		waitFor(() -> recovery.calls.size() == 3);
		assertEquals(Arrays.asList("loading", "loaded", "complete GUEST"), recovery.calls);
		assertEquals(guest, recovery.uid);
		assertEquals(1, ZaloSDK.Instance.getIsGuestCertificated());

		ZaloSDK.Instance.protectAcc(activity, "012345678", listener);
		waitFor(() -> listener.calls.size() == 4);
		assertEquals("protect 0", listener.calls.get(3));
		assertTrue(ZaloSDK.Instance.isAuthenticate(validate));
		waitFor(() -> validations.size() == 2);
		assertEquals(Arrays.asList("false -1019 -1", "true 0 " + guest), validations);
		assertEquals(1, ZaloSDK.Instance.getIsProtected());
	}

	@Test
	public void aSignedOutCodeIsNoLongerValid() {
		Recorder listener = new Recorder();
		ZaloSDK.Instance.authenticateWithGuest(activity, listener);
		waitFor(() -> listener.calls.size() == 1);
		String code = listener.code;
		ZaloSDK.Instance.unauthenticate();
		waitFor(() -> server.received.stream().anyMatch(r -> r.path.equals("/v2/zalo/oauth_logout")));
		new Authenticator(activity, new OauthStorage(activity), new LocalizedString()).isAuthenticate(code, validate);
		waitFor(() -> validations.size() == 1);
		assertTrue(validations.get(0), validations.get(0).startsWith("false -1019"));
	}

	@Test
	public void wrongGuestInputIsRefused() {
		Recorder listener = new Recorder();
		ZaloSDK.Instance.authenticateWithGuest(activity, listener);
		waitFor(() -> listener.calls.size() == 1);

		protectDialog(listener, "", "x");
		assertEquals("Ch\u01b0a nh\u1eadp email", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		Dialog dialog = protectDialog(listener, "not-an-email", "guest123");
		waitFor(() -> listener.calls.size() == 2);
		assertTrue(dialog.isShowing());
		ZaloSDK.Instance.recoveryPassGuest(activity, "nobody@mail.vn", listener);
		waitFor(() -> listener.calls.size() == 3);
		ZaloSDK.Instance.recoveryGuest(activity, "nobody@mail.vn", "guest123", listener);
		waitFor(() -> listener.calls.size() == 4);
		ZaloSDK.Instance.protectAcc(activity, "12", listener);
		waitFor(() -> listener.calls.size() == 5);
		assertEquals(Arrays.asList("complete GUEST", "protect dialog -1 Email kh\u00f4ng h\u1ee3p l\u1ec7.",
				"error -1 Email ch\u01b0a \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00fd.",
				"error -1 Email ho\u1eb7c m\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u00fang.", "protect -1"), listener.calls);
	}
}
