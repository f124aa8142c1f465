package com.ralravel.zalo.zalosdk.oauth.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.oauth.WebLoginActivity;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKTestSupport;
import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.server.ZaloOAuthApi;

/** The register and forgot-password screens of WebLoginActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZaloWebRegisterFlowTest extends ZaloSDKTestSupport {
	private WebLoginActivity web;

	private WebLoginActivity openRegister(Recorder listener) {
		ZaloSDK.Instance.registerZalo(activity, listener);
		web = Robolectric.buildActivity(WebLoginActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		return web;
	}

	private Fragment screen() {
		return web.getSupportFragmentManager().findFragmentById(R.id.zalosdk_fragment_container);
	}

	private void type(int id, String text) {
		((TextView) web.findViewById(id)).setText(text);
	}

	private void click(int id) {
		web.findViewById(id).performClick();
	}

	private void waitForScreen(Class<?> type) {
		waitFor(() -> type.isInstance(screen()) && screen().getView() != null);
	}

	private String waitForMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		return message;
	}

	private void confirm() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void enterPhone(String phone) {
		waitForScreen(ZaloWebRegisterFragment.class);
		type(R.id.edti_phonenumber, phone);
		click(R.id.btn_continue);
	}

	private void enterCode(String code) {
		waitForScreen(ZaloWebActivePhoneFragment.class);
		type(R.id.edti_activecode, code);
		click(R.id.btn_continue);
	}

	/** Types the code that the server sent by SMS to the phone. */
	private void enterCodeSentTo(String phone) {
		waitForScreen(ZaloWebActivePhoneFragment.class);
		enterCode(api.activationCode(phone));
	}

	private void enterPassword(String password, String again) {
		waitForScreen(ZaloWebCreatePasswordFragment.class);
		type(R.id.acc_password, password);
		type(R.id.acc_password_confirm, again);
		click(R.id.update);
	}

	@Test
	public void registerGoesFromPhoneToCodeToPasswordToProfileAndSignsIn() {
		Recorder listener = new Recorder();
		openRegister(listener);
		enterPhone("0912345678");
		confirm();
		enterCodeSentTo("0912345678");
		enterPassword("abc123", "abc123");
		waitForScreen(ZaloWebUpdateProfileFragment.class);
		type(R.id.name, "Mai Anh");
		click(R.id.gender_female);
		click(R.id.update);
		waitFor(web::isFinishing);
		ZaloSDK.Instance.onActivityResult(activity, 64725, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

		assertEquals(Arrays.asList("complete ZALO"), listener.calls);
		ZaloOAuthApi.Account account = api.account(listener.uid);
		assertEquals("0912345678", account.phone);
		assertEquals("abc123", account.password);
		assertEquals("Mai Anh", account.name);
		assertEquals("2", account.gender);
		assertEquals("1970-01-01", account.dob);
		assertEquals(listener.code, ZaloSDK.Instance.getOAuthCode());
	}

	@Test
	public void forgotPasswordFromTheLoginPageSetsANewPasswordAndSignsIn() {
		long uid = api.addAccount("0987654321", "oldpass", "Binh");
		Recorder listener = new Recorder();
		ZaloSDK.Instance.authenticate(activity, listener);
		web = Robolectric.buildActivity(WebLoginActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		// the login page's "forgot password" link calls the script bridge
		((ZaloWebLoginFragment.JSInteface) shadowOf(((ZaloWebLoginFragment) screen()).webView)
				.getJavascriptInterface("zdk")).forgotPassword("0987654321");
		waitForScreen(ZaloWebRegisterFragment.class);
		confirm();
		enterCodeSentTo("0987654321");
		enterPassword("newpass", "newpass");
		waitFor(web::isFinishing);
		ZaloSDK.Instance.onActivityResult(activity, 64725, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

		assertEquals(Arrays.asList("complete ZALO"), listener.calls);
		assertEquals(uid, listener.uid);
		assertEquals("newpass", api.account(uid).password);
	}

	@Test
	public void eachScreenChecksItsInput() {
		openRegister(new Recorder());
		enterPhone("      ");
		assertEquals("Vui l\u00f2ng nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i.", waitForMessage());
		enterPhone("12345678901234");
		assertEquals("S\u1ed1 \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng h\u1ee3p l\u1ec7.", waitForMessage());
		enterPhone("0911111111");
		confirm();
		enterCode("0000");
		assertEquals("M\u00e3 k\u00edch ho\u1ea1t kh\u00f4ng ch\u00ednh x\u00e1c.", waitForMessage());
		enterCodeSentTo("0911111111");
		enterPassword("abc123", "abc124");
		assertEquals("X\u00e1c nh\u1eadn m\u1eadt kh\u1ea9u m\u1edbi kh\u00f4ng kh\u1edbp. Vui l\u00f2ng th\u1eed l\u1ea1i.", waitForMessage());
		assertEquals("", ((TextView) web.findViewById(R.id.acc_password)).getText().toString());
		enterPassword("abc123", "abc123");
		waitForScreen(ZaloWebUpdateProfileFragment.class);
		type(R.id.name, "   ");
		click(R.id.update);
		assertEquals("Vui l\u00f2ng nh\u1eadp h\u1ecd t\u00ean.", waitForMessage());
	}

	@Test
	public void aChosenCountryIsSentAndStaysWhenTheUserComesBack() {
		openRegister(new Recorder());
		waitForScreen(ZaloWebRegisterFragment.class);
		click(R.id.popup_select_country);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		enterPhone("020555555");
		confirm();
		waitForScreen(ZaloWebActivePhoneFragment.class);
		assertEquals("856", server.received.get(server.received.size() - 1).param("regionCode"));
		web.onBackPressed();
		waitForScreen(ZaloWebRegisterFragment.class);
		assertEquals("Laos (+856)", ((TextView) web.findViewById(R.id.popup_select_country)).getText().toString());
	}

	@Test
	public void aRegisteredNumberGoesBackToTheLoginPageWithTheServersMessage() {
		api.addAccount("0933333333", "taken1", "Cuong");
		openRegister(new Recorder());
		enterPhone("0933333333");
		waitForScreen(ZaloWebLoginFragment.class);
		waitFor(() -> shadowOf(((ZaloWebLoginFragment) screen()).webView).getLastLoadedUrl() != null);
		assertTrue(shadowOf(((ZaloWebLoginFragment) screen()).webView).getLastLoadedUrl().contains("&zalert="));
	}

	@Test
	public void theTestNumberNeverSignsInThroughForgotPassword() {
		Recorder listener = new Recorder();
		openRegister(listener);
		web.onForgotPassword("0999666666");
		waitForScreen(ZaloWebRegisterFragment.class);
		confirm();
		enterCode("6666");
		enterPassword("abc123", "abc123");
		waitFor(web::isFinishing);
		ZaloSDK.Instance.onActivityResult(activity, 64725, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals(1, listener.calls.size());
		assertTrue(listener.calls.get(0), listener.calls.get(0).startsWith("error -1 "));
	}
}
