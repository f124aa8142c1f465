package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ralravel.zalo.zalosdk.payment.direct.donga.SmlDABCardPaymentAdapter;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.BankApi;

/** The banks' own pages after the card: captcha, internet-banking login, OTP. */
@RunWith(RobolectricTestRunner.class)
public class BankPagesPaymentTest extends BankPaymentTestSupport {

	/** A tap on a page's toggle; one left checked by the last submit takes a second tap. */
	private static void tap(PaymentChannelActivity page, int id) {
		ToggleButton button = (ToggleButton) page.findViewById(id);
		if (button.isChecked())
			button.performClick();
		button.performClick();
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The card sent; the bank's first page after it is showing. */
	private WebPaymentBridge toBankPage(PaymentChannelActivity page) throws Exception {
		WebPaymentBridge web = submit(page);
		pages.next(web);
		pages.next(web);
		return web;
	}

	private void paid(String appTranxID) {
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 50000 " + appTranxID + " 181", heard.get(0));
	}

	/** The bank's login filled in with the transaction's captcha and sent; its next page is showing. */
	private void logIn(PaymentChannelActivity page, WebPaymentBridge web, BankApi.Transaction t) throws Exception {
		type(page, R.id.zalosdk_acc_name_ctl, "user");
		type(page, R.id.zalosdk_acc_password_ctl, "pass123");
		type(page, R.id.zalosdk_acc_captchar_ctl, t.captcha);
		page.findViewById(R.id.zalosdk_sml_login_ctl).performClick();
		pages.next(web);
	}

	/** The OTP page answered with the transaction's OTP: the order is paid. */
	private void payWithTheOtp(PaymentChannelActivity page, WebPaymentBridge web, String appTranxID) throws Exception {
		type(page, R.id.zalosdk_otp_ctl, transaction(appTranxID).otp);
		page.findViewById(R.id.otp_ok_ctl).performClick();
		pages.next(web);
		paid(appTranxID);
	}

	@Test
	public void vietinbankAsksItsCaptchaThenTheOtp() throws Exception {
		PaymentChannelActivity page = cardPage("order-vtb", "9704150000000001");
		assertEquals(View.VISIBLE, page.findViewById(R.id.date_container).getVisibility());
		type(page, R.id.zalosdk_month_ctl, "05");
		type(page, R.id.zalosdk_year_ctl, "20");
		WebPaymentBridge web = toBankPage(page); // the captcha page
		assertTrue(page.adapter instanceof VtbSmlCardPaymentAdapter);
		assertNotNull(((ImageView) page.findViewById(R.id.zalosdk_captchar_imgv)).getDrawable());
		BankApi.Transaction t = transaction("order-vtb");
		type(page, R.id.zalosdk_captchar_ctl, t.captcha);
		page.findViewById(R.id.zalosdk_sml_login_ctl).performClick();
		pages.next(web); // the OTP page
		assertEquals(View.VISIBLE, page.findViewById(R.id.otp_container).getVisibility());
		payWithTheOtp(page, web, "order-vtb");
	}

	@Test
	public void vietinbankRenewsAWrongCaptchaAndStopsAtTheThirdWrongOtp() throws Exception {
		PaymentChannelActivity page = cardPage("order-vtb-wrong", "9704150000000001");
		type(page, R.id.zalosdk_month_ctl, "05");
		type(page, R.id.zalosdk_year_ctl, "20");
		WebPaymentBridge web = toBankPage(page);
		BankApi.Transaction t = transaction("order-vtb-wrong");
		type(page, R.id.zalosdk_captchar_ctl, t.captcha + "0");
		tap(page, R.id.zalosdk_sml_login_ctl);
		pages.next(web);
		assertEquals("M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng \u0111\u00fang. Xin qu\u00fd kh\u00e1ch vui l\u00f2ng nh\u1eadp l\u1ea1i.", alert());
		assertEquals("", text(page, R.id.zalosdk_captchar_ctl));
		type(page, R.id.zalosdk_captchar_ctl, t.captcha);
		tap(page, R.id.zalosdk_sml_login_ctl);
		pages.next(web);
		for (int i = 1; i <= 3; i++) {
			type(page, R.id.zalosdk_otp_ctl, "00000" + i);
			tap(page, R.id.otp_ok_ctl);
			pages.next(web);
			assertEquals("M\u00e3 OTP kh\u00f4ng \u0111\u00fang.", alert());
			assertEquals("", text(page, R.id.zalosdk_otp_ctl));
		}
		assertTrue(page.adapter.shouldStop);
		assertEquals(-1, t.status);
		assertTrue(heard.isEmpty());
	}

	@Test
	public void mbAsksItsStaticPasswordCaptchaAndOtpOnOnePage() throws Exception {
		PaymentChannelActivity page = cardPage("order-mb", "9704220000000001");
		WebPaymentBridge web = toBankPage(page);
		assertTrue(page.adapter instanceof MBSmlCardPaymentAdapter);
		BankApi.Transaction t = transaction("order-mb");
		type(page, R.id.zalosdk_acc_password_ctl, "wrong");
		type(page, R.id.zalosdk_captchar_ctl, t.captcha);
		type(page, R.id.zalosdk_otp_ctl, t.otp);
		tap(page, R.id.otp_ok_ctl);
		pages.next(web);
		assertEquals("Qu\u00fd kh\u00e1ch nh\u1eadp sai m\u1eadt kh\u1ea9u t\u0129nh.", alert());
		assertEquals("", text(page, R.id.zalosdk_otp_ctl));
		type(page, R.id.zalosdk_acc_password_ctl, "pass123");
		type(page, R.id.zalosdk_captchar_ctl, t.captcha);
		type(page, R.id.zalosdk_otp_ctl, t.otp);
		tap(page, R.id.otp_ok_ctl);
		pages.next(web);
		paid("order-mb");
	}

	@Test
	public void dongABankLogsInWithItsCaptchaThenAsksTheOtp() throws Exception {
		PaymentChannelActivity page = cardPage("order-dab", "9704060000000001");
		assertEquals(View.GONE, page.findViewById(R.id.date_container).getVisibility());
		WebPaymentBridge web = toBankPage(page);
		assertTrue(page.adapter instanceof SmlDABCardPaymentAdapter);
		assertNotNull(((ImageView) page.findViewById(R.id.zalosdk_captchar_imgv_acc)).getDrawable());
		logIn(page, web, transaction("order-dab")); // the OTP page
		assertEquals(View.VISIBLE, page.findViewById(R.id.zalosdk_otp_ctl).getVisibility());
		payWithTheOtp(page, web, "order-dab");
	}

	@Test
	public void dongABankPagesDoNothingOnceTheTransactionTimedOut() throws Exception {
		PaymentChannelActivity page = cardPage("order-dab-late", "9704060000000001");
		WebPaymentBridge web = toBankPage(page);
		String loaded = shadowOf(web).getLastLoadedUrl();
		GlobalData.transactionTimeOut = System.currentTimeMillis() - 1;
		type(page, R.id.zalosdk_acc_name_ctl, "user");
		page.findViewById(R.id.zalosdk_sml_login_ctl).performClick();
		assertEquals("Giao d\u1ecbch \u0111\u00e3 h\u1ebft h\u1ea1n, vui l\u00f2ng th\u1ef1c hi\u1ec7n l\u1ea1i", alert());
		assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(page::isFinishing);
		assertEquals("cancel", heard.get(0));
	}

	@Test
	public void vietcombankLogsInWithItsCaptchaThenAsksTheOtp() throws Exception {
		PaymentChannelActivity page = cardPage("order-vcb", "9704360000000001");
		WebPaymentBridge web = toBankPage(page);
		assertTrue(page.adapter instanceof SmlCardPaymentAdapter);
		logIn(page, web, transaction("order-vcb"));
		payWithTheOtp(page, web, "order-vcb");
	}

	@Test
	public void vibHandsItsPagesFromTheCardPageToItsLoginPage() throws Exception {
		PaymentChannelActivity page = cardPage("order-vib", "9704410000000001");
		assertEquals("Ng\u00e0y h\u1ebft h\u1ea1n: ", text(page, R.id.zalosdk_card_date_lb_ctl));
		type(page, R.id.zalosdk_month_ctl, "05");
		type(page, R.id.zalosdk_year_ctl, "20");
		WebPaymentBridge web = toBankPage(page);
		assertTrue(page.adapter instanceof SmlVIBCardPaymentAdapter);
		logIn(page, web, transaction("order-vib"));
		payWithTheOtp(page, web, "order-vib");
	}
}
