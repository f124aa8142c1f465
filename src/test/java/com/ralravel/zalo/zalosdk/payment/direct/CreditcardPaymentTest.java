package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditcardPaymentTest extends BankPaymentTestSupport {

	@Test
	public void aCreditCardPaysOnTheGatewaysPageAndTheWayBackAsksTheStatus() throws Exception {
		payment.channels.put("creditcardChannel", true);
		PaymentChannelActivity page = openChannel(order("order-cc", 50000), ZaloPaymentService.PaymentMethodType.CREDIT_CARD);
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(page.isFinishing());

		// the card holder pays on the gateway's page in the browser, which then opens the way back
		pages.load(browser.getData().toString());
		pages.load("javascript:{document.getElementById('cardNumber').value='4111111111111111';document.getElementById('cardName').value='NGUYEN VAN A';"
				+ "document.getElementById('cardMonth').value='12';document.getElementById('cardYear').value='30';}");
		Uri back = Uri.parse(pages.html.replaceAll("(?s).*url=([^\"]*)\".*", "$1"));
		assertEquals("payment-complete", back.getHost());
		PaymentChannelActivity returned = Robolectric.buildActivity(PaymentChannelActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 50000 order-cc 191", heard.get(0));
		assertNull(CreditcardPaymentAdapter.restoreIntent(returned, back.getQueryParameter("transactionID")));
	}
}
