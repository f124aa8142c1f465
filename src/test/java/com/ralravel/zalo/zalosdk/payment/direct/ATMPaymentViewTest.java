package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.payment.atm.ATMPaymentView;
import com.ralravel.zalo.zalosdk.resource.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A bank whose web pages describe their forms to ATMPaymentView (messages of type 1 to 5). */
@RunWith(RobolectricTestRunner.class)
public class ATMPaymentViewTest extends BankPaymentTestSupport {
	private WebView web;

	/** The card sent for Techcombank: the bank's pages run in ATMPaymentView's own WebView. */
	private PaymentChannelActivity cardSent(String appTranxID) throws Exception {
		PaymentChannelActivity page = cardPage(appTranxID, "9704070000000001");
		type(page, R.id.zalosdk_month_ctl, "05");
		type(page, R.id.zalosdk_year_ctl, "20");
		page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		ViewGroup form = (ViewGroup) page.findViewById(R.id.normal_form_container);
		waitFor(() -> form.getChildAt(form.getChildCount() - 1) instanceof ATMPaymentView);
		web = ReflectionHelpers.getField(form.getChildAt(form.getChildCount() - 1), "webviewPayment");
		pages.load(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, pages.url);
		// the start script fills the card page as the SDK's znp_init_atm call asks
		pages.load("javascript: {znp_init_atm( \"123PTCB\",\"NGUYEN VAN A\",\"9704070000000001\",\"05\",\"20\",'0') };");
		return page;
	}

	/** A message of the bank's page to the SDK. */
	private void send(JSONObject message) {
		ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("zac_wpb"), "onJsPaymentResult",
				ClassParameter.from(String.class, message.toString()));
	}

	@Test
	public void theBankPagesFormsAreShownAndTheOrderIsPaidAtTheirCallback() throws Exception {
		PaymentChannelActivity page = cardSent("order-tcb");
		send(new JSONObject().put("type", 2).put("removeView", true).put("submitJSFunc", "znp_submit").put("elements", new JSONArray()
				.put(new JSONObject().put("type", 1).put("id", "otp").put("hintText", "M\u00e3 OTP").put("keyboardType", 0)
						.put("capitalizeType", 0).put("position", 0))
				.put(new JSONObject().put("type", 5).put("btntext", "Thanh to\u00e1n"))));
		ViewGroup container = (ViewGroup) page.findViewById(R.id.zalosdk_sml_card_container);
		EditText otp = (EditText) container.findViewWithTag("otp");
		assertEquals("M\u00e3 OTP", otp.getHint().toString());
		assertEquals("Thanh to\u00e1n", ((TextView) page.findViewById(R.id.zalosdk_sml_login_ctl)).getText().toString());

		send(new JSONObject().put("type", 1).put("message", "M\u00e3 OTP \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi"));
		assertEquals("M\u00e3 OTP \u0111\u00e3 \u0111\u01b0\u1ee3c g\u1eedi", ShadowToast.getTextOfLatestToast());
		send(new JSONObject().put("type", 4).put("data", "{\"step\":2}"));
		send(new JSONObject().put("type", 3).put("script", "onpagefinish.js"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("loadStoredData( \"{\\\"step\\\":2}\")"));

		otp.setText(transaction("order-tcb").otp);
		page.findViewById(R.id.zalosdk_sml_login_ctl).performClick();
		pages.load(shadowOf(web).getLastLoadedUrl());
		assertTrue(pages.html.contains("znp_done"));
		send(new JSONObject().put("type", 5));
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 50000 order-tcb 181", heard.get(0));
	}

	@Test
	public void aStoppingAlertOfTheBankPageLeadsBackToTheChannels() throws Exception {
		bank.timeLimitMillis = -1;
		PaymentChannelActivity page = cardSent("order-tcb-late");
		String message = pages.html.replaceAll(".*id=\"znp_error\" data-stop=\"true\">([^<]*)<.*", "$1");
		send(new JSONObject().put("type", 2).put("removeView", false).put("elements", new JSONArray().put(new JSONObject().put("type", 3)
				.put("title", "Th\u00f4ng b\u00e1o").put("message", message).put("popupType", 0).put("stop", true).put("nosetview", false)
				.put("skipclearform", true).put("buttons", new JSONArray().put(new JSONObject().put("title", "Quay l\u1ea1i").put("jsFunc", ""))))));
		assertEquals("Giao d\u1ecbch \u0111\u00e3 h\u1ebft th\u1eddi gian.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(PaymentGatewayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
