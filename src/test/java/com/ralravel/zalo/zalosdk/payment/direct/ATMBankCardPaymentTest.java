package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.BankApi;

@RunWith(RobolectricTestRunner.class)
public class ATMBankCardPaymentTest extends BankPaymentTestSupport {

	@Test
	public void aBankCardIsToldByItsNumberAndPaysWithTheOtpOfItsBank() throws Exception {
		PaymentChannelActivity page = cardPage("order-bidv", "9704180000000001");
		assertEquals("BIDV", text(page, R.id.payment_method_name));
		assertEquals(View.VISIBLE, page.findViewById(R.id.card_password_ctl).getVisibility());
		type(page, R.id.card_password_ctl, "1234");
		WebPaymentBridge web = submit(page);
		pages.next(web); // the card page, which the SDK fills and sends
		pages.next(web); // the OTP page
		assertTrue(page.adapter instanceof SmlCardPaymentAdapter);
		type(page, R.id.zalosdk_otp_ctl, transaction("order-bidv").otp);
		page.findViewById(R.id.otp_ok_ctl).performClick();
		pages.next(web); // the bank's success page
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 50000 order-bidv 181", heard.get(0));
		assertEquals(1950000, bank.cards.get("9704180000000001").balance);
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aNumberOfNoKnownBankOpensTheBankPickerAndTheChosenBankSetsTheForm() {
		PaymentChannelActivity page = cardPage("order-pick", "1234567890");
		View number = page.findViewById(R.id.cardNumber);
		number.getOnFocusChangeListener().onFocusChange(number, false);
		assertEquals(View.VISIBLE, page.findViewById(R.id.popup_atm).getVisibility());
		page.findViewById(R.id.atm_listctn).findViewWithTag("123PVTB").performClick();
		page.findViewById(R.id.atm_select_ok).performClick();
		assertEquals(View.INVISIBLE, page.findViewById(R.id.popup_atm).getVisibility());
		assertEquals("Vietinbank", text(page, R.id.payment_method_name));
		assertEquals(View.VISIBLE, page.findViewById(R.id.date_container).getVisibility());
		page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		assertEquals("Vui l\u00f2ng nh\u1eadp th\u00e1ng ph\u00e1t h\u00e0nh", alert());
		assertTrue(bank.transactions.isEmpty());
	}

	@Test
	public void aCardNotRegisteredForOnlinePaymentOffersTheBanksRegistration() throws Exception {
		bank.cards.get("9704150000000001").online = false;
		PaymentChannelActivity page = cardPage("order-offline", "9704150000000001");
		type(page, R.id.zalosdk_month_ctl, "05");
		type(page, R.id.zalosdk_year_ctl, "20");
		WebPaymentBridge web = submit(page);
		pages.next(web);
		pages.next(web);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals("https://ebanking.vietinbank.vn/epayment/onlineregist/register.do",
				shadowOf(page).getNextStartedActivity().getData().toString());
	}

	/** Pays an order with the MB card, which the page then keeps for the next payment. */
	private void payWithMb(String appTranxID) throws Exception {
		PaymentChannelActivity page = cardPage(appTranxID, "9704220000000001");
		WebPaymentBridge web = submit(page);
		pages.next(web);
		pages.next(web);
		BankApi.Transaction t = transaction(appTranxID);
		type(page, R.id.zalosdk_acc_password_ctl, "pass123");
		type(page, R.id.zalosdk_captchar_ctl, t.captcha);
		type(page, R.id.zalosdk_otp_ctl, t.otp);
		page.findViewById(R.id.otp_ok_ctl).performClick();
		pages.next(web);
		waitFor(() -> !heard.isEmpty());
		heard.clear();
	}

	@Test
	public void aPaidCardIsOfferedAgainBehindItsLastFourDigits() throws Exception {
		payWithMb("order-saved-1");
		PaymentChannelActivity page = openChannel(order("order-saved-2", 50000), ZaloPaymentService.PaymentMethodType.ATM);
		assertEquals(View.VISIBLE, page.findViewById(R.id.autofill_container).getVisibility());
		assertEquals("9704-2200-0000-xxxx", text(page, R.id.card_serial_number));
		assertEquals("MB Bank", text(page, R.id.payment_method_name));
		type(page, R.id.fill_4_last_digit, "0002");
		page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		assertEquals("4 s\u1ed1 cu\u1ed1i m\u00e3 th\u1ebb kh\u00f4ng ch\u00ednh x\u00e1c", alert());
		type(page, R.id.fill_4_last_digit, "0001");
		WebPaymentBridge web = submit(page);
		pages.next(web);
		pages.next(web); // the bank took the whole number: MB's page
		assertTrue(page.adapter instanceof MBSmlCardPaymentAdapter);
	}

	@Test
	public void threeWrongLastDigitsForgetTheSavedCard() throws Exception {
		payWithMb("order-forget-1");
		PaymentChannelActivity page = openChannel(order("order-forget-2", 50000), ZaloPaymentService.PaymentMethodType.ATM);
		for (int i = 0; i < 3; i++) {
			type(page, R.id.fill_4_last_digit, "999" + i);
			page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		}
		assertEquals("B\u1ea1n \u0111\u00e3 nh\u1eadp sai qu\u00e1 3 l\u1ea7n cho ph\u00e9p", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(page::isFinishing);
		assertFalse(page.getSharedPreferences("zacPref", 0).contains("123PMB"));
	}

	@Test
	public void aBankShownWholeMarksTheOrderPaidAtItsCallback() throws Exception {
		PaymentChannelActivity page = cardPage("order-acb", "9704160000000001");
		type(page, R.id.zalosdk_month_ctl, "05");
		type(page, R.id.zalosdk_year_ctl, "20");
		page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		waitFor(() -> page.findViewById(R.id.webView) != null);
		WebView web = (WebView) page.findViewById(R.id.webView);
		pages.load(shadowOf(web).getLastLoadedUrl()); // the bank's card page
		shadowOf(web).getWebViewClient().onPageFinished(web, pages.url);
		pages.load(shadowOf(web).getLastLoadedUrl()); // the SDK's script sends the card: the OTP page
		pages.load("javascript:{document.getElementById('otp').value='" + transaction("order-acb").otp + "';}");
		assertTrue(pages.html.contains("znp_done"));
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://pay.zaloapp.com/atm-callback", null);
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 50000 order-acb 181", heard.get(0));
	}

	@Test
	public void aCardPhotoFillsTheNumberAndAPhotoOfNoCardOpensTheBankPicker() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		PaymentChannelActivity page = openChannel(order("order-nocard", 50000), ZaloPaymentService.PaymentMethodType.ATM);
		takePhoto(page);
		waitFor(() -> page.findViewById(R.id.popup_atm).getVisibility() == View.VISIBLE);
		assertEquals("", text(page, R.id.cardNumber));

		payment.photoShows(null, null, "9704180000000001");
		PaymentChannelActivity next = openChannel(order("order-photo", 50000), ZaloPaymentService.PaymentMethodType.ATM);
		takePhoto(next);
		waitFor(() -> "BIDV".equals(text(next, R.id.payment_method_name)));
		assertEquals("9704180000000001", text(next, R.id.cardNumber));
		type(next, R.id.cardHolderName, "NGUYEN VAN A");
		type(next, R.id.card_password_ctl, "1234");
		WebPaymentBridge web = submit(next);
		pages.next(web); // the bank's card page, which the SDK fills and sends
		pages.next(web); // the OTP page of the card taken
		assertEquals("9704180000000001", transaction("order-photo").card.number);
	}
}
