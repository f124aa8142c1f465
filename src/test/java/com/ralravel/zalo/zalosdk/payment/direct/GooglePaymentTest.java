package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralravel.zalo.zalosdk.common.TransactionGoogle;
import com.ralravel.zalo.zalosdk.common.TransactionGoogleDataSource;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.googlebilling.IabHelper;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GooglePaymentTest extends PaymentTestSupport {

	@Before
	public void itemOnSale() {
		IabHelper.catalog.put("gem.100", 20000000000L);
	}

	@After
	public void releaseBilling() {
		ZaloPaymentService.Instance.destroyGooglePaymentResource();
	}

	private static ZaloPaymentInfo googleOrder(String id) {
		ZaloPaymentInfo info = order(id, 20000);
		info.skuID = "gem.100";
		return info;
	}

	@Test
	public void anUnpaidPurchaseFailsAndLeaves() {
		PaymentChannelActivity page = openChannel(googleOrder("order-g1"), ZaloPaymentService.PaymentMethodType.GOOGLE_WALLET);
		waitFor(() -> heard.size() == 2);
		assertEquals("[complete ZAC_RESULTCODE_FAIL ZAC_TRANXSTATUS_FAIL 0 order-g1 220, cancel]", heard.toString());
		assertTrue(page.isFinishing());
	}

	@Test
	public void aPaidPurchaseIsCheckedByTheServerAndPaysTheOrder() {
		IabHelper.paid = true;
		openChannel(googleOrder("order-g2"), ZaloPaymentService.PaymentMethodType.GOOGLE_WALLET);
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 20000 order-g2 220", heard.get(0));
		assertEquals(1, payment.transactions.values().iterator().next().status);
		assertTrue(new TransactionGoogleDataSource(activity).getListTransaction().isEmpty());
		waitFor(() -> !payment.completions.isEmpty());
		assertEquals("220", payment.completions.get(0).get("channel"));
	}

	@Test
	public void aPurchaseThatCannotBeCheckedIsKeptAndTheUserIsTold() {
		IabHelper.paid = true;
		payment.receiptCheckDown = true;
		openChannel(googleOrder("order-g4"), ZaloPaymentService.PaymentMethodType.GOOGLE_WALLET);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(StringResource.getString("zalosdk_no_internet"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, new TransactionGoogleDataSource(activity).getListTransaction().size());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void aReceiptLeftFromAnEarlierRunIsCheckedAtStart() throws Exception {
		// an earlier run fetched the gateway's config, bought the item and stopped before the check
		ZaloPaymentService.exeGetPaymentInfoTask(activity);
		waitFor(() -> activity.getSharedPreferences("zacPref", 0).contains("unzipFolder"));
		StringResource.mapStringResource.clear();
		HttpClientRequest create = new HttpClientRequest(HttpClientRequest.Type.POST, "https://gw.credits.sdkhost.example/pay/google/create-order");
		create.addParams("appID", "1");
		create.addParams("appTranxID", "order-g3");
		create.addParams("amount", "20000");
		create.addParams("skuID", "gem.100");
		String zacTranxID = create.getJSON().getString("zacTranxID");
		String payload = new JSONObject().put("zacTranxId", zacTranxID).toString();
		String receipt = new JSONObject().put("orderId", "GPA.1").put("productId", "gem.100").put("purchaseState", 0)
				.put("developerPayload", payload).toString();
		TransactionGoogleDataSource store = new TransactionGoogleDataSource(activity);
		store.addTransactionGoogle(new TransactionGoogle(zacTranxID, ZaloSDK.Instance.getOAuthCode(), receipt, payload, "",
				ZaloSDK.Instance.getVersion(), String.valueOf(System.currentTimeMillis())));

		ZaloPaymentService.retryGoogleInAppBilling(activity);
		waitFor(() -> store.getListTransaction().isEmpty());
		assertEquals(1, payment.transactions.get(zacTranxID).status);
	}
}
