package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.ralravel.zalo.ZaloStandIn;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.BankApi;

@RunWith(RobolectricTestRunner.class)
public class ATMBankCardPaymentTest extends BankPaymentTestSupport {

	/** The card page of an order: the card number's BIN names the bank. */
	private PaymentChannelActivity cardPage(String appTranxID, String number) {
		PaymentChannelActivity page = openChannel(order(appTranxID, 50000), ZaloPaymentService.PaymentMethodType.ATM);
		type(page, R.id.cardNumber, number);
		type(page, R.id.cardHolderName, "NGUYEN VAN A");
		return page;
	}

	/** Sends the card page and waits for the bank's WebView, which the bank's pages then share. */
	private WebPaymentBridge submit(PaymentChannelActivity page) {
		page.findViewById(R.id.zalosdk_ok_ctl_photo).performClick();
		ZaloStandIn.await(() -> GlobalData.paymentBridge != null);
		return GlobalData.paymentBridge;
	}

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

	@Test
	public void vietinbankAsksItsCaptchaThenTheOtp() throws Exception {
		PaymentChannelActivity page = cardPage("order-vtb", "9704150000000001");
		assertEquals(View.VISIBLE, page.findViewById(R.id.date_container).getVisibility());
		type(page, R.id.zalosdk_month_ctl, "05");
		type(page, R.id.zalosdk_year_ctl, "20");
		WebPaymentBridge web = submit(page);
		pages.next(web);
		pages.next(web); // the captcha page
		assertTrue(page.adapter instanceof VtbSmlCardPaymentAdapter);
		assertNotNull(((ImageView) page.findViewById(R.id.zalosdk_captchar_imgv)).getDrawable());
		BankApi.Transaction t = transaction("order-vtb");
		type(page, R.id.zalosdk_captchar_ctl, t.captcha);
		page.findViewById(R.id.zalosdk_sml_login_ctl).performClick();
		pages.next(web); // the OTP page
		assertEquals(View.VISIBLE, page.findViewById(R.id.otp_container).getVisibility());
		type(page, R.id.zalosdk_otp_ctl, t.otp);
		page.findViewById(R.id.otp_ok_ctl).performClick();
		pages.next(web);
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 50000 order-vtb 181", heard.get(0));
	}
}
