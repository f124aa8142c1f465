package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Zing wallet's web page runs in the hidden WebView; here its script's reports are handed to the page directly. */
@RunWith(RobolectricTestRunner.class)
public class ZingCoinPaymentTest extends PaymentTestSupport {

	@Test
	public void theWalletPageLeadsFromLoginToChargeAndItsFailureIsTold() {
		PaymentChannelActivity page = openChannel(order("order-x", 20000), ZaloPaymentService.PaymentMethodType.ZING_XU);
		ZingCoinAdapter adapter = (ZingCoinAdapter) page.adapter;
		waitFor(() -> adapter.pageId == 1);
		assertTrue(shadowOf(adapter.webZingCoinBridge).getLastLoadedUrl().endsWith("/pay/zing-coin/wallet?zacTranxID=Z1"));

		adapter.onJsPaymentResult("{\"pageId\":1}");
		assertEquals(View.VISIBLE, page.findViewById(R.id.log_in_container).getVisibility());
		((EditText) page.findViewById(R.id.zingme_acc)).setText("nam");
		((EditText) page.findViewById(R.id.zingme_pass)).setText("it's");
		page.findViewById(R.id.zalosdk_ok_ctl).performClick();
		waitFor(() -> shadowOf(adapter.webZingCoinBridge).getLastLoadedUrl().contains("submitLogin()"));
		assertTrue(shadowOf(adapter.webZingCoinBridge).getLastLoadedUrl().contains("value='it\\'s'"));

		adapter.onJsPaymentResult("{\"pageId\":2,\"acc\":\"nam\",\"currentAmount\":\"1.000\"}");
		EditText coins = page.findViewById(R.id.input_coin_amount);
		assertEquals("200", coins.getText().toString());
		assertFalse(coins.isEnabled());
		page.findViewById(R.id.zalosdk_ok_ctl).performClick();
		waitFor(() -> shadowOf(adapter.webZingCoinBridge).getLastLoadedUrl().contains("submitCharge()"));

		adapter.onJsPaymentResult("{\"pageId\":3,\"mes\":\"failed\"}");
		assertEquals("[complete ZAC_RESULTCODE_FAIL ZAC_TRANXSTATUS_FAIL 0 order-x 0]", heard.toString());
	}
}
