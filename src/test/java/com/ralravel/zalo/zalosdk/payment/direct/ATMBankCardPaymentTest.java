package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
