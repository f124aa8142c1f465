package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZaloPaymentServiceTest extends PaymentTestSupport {

	private void refused(ZaloPaymentInfo info, String toast) {
		heard.clear();
		ZaloPaymentService.Instance.pay(activity, info, listener);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals("[cancel]", heard.toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anInvalidOrderIsRefusedBeforeAnyRequest() {
		ZaloPaymentInfo info = order("order-1", 20000);
		info.appUser = "";
		refused(info, activity.getString(R.string.zalosdk_payment_missing_app_user));
		refused(order("order 1", 20000), "AppTranxID không hợp lệ");
		info = order("order-1", 20000);
		info.items = null;
		refused(info, "Amount với danh sách item không hợp lệ");
		info = order("order-1", 20000);
		info.items.get(0).itemQuantity = 0;
		refused(info, "ItemQuantity không hợp lệ");
		for (StandInServer.Request r : server.received)
			assertTrue(!r.path.equals("/gw-info2"));
	}

	private PaymentGatewayActivity gateway(ZaloPaymentInfo info) {
		ZaloPaymentService.Instance.pay(activity, info, listener);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return next(activity, PaymentGatewayActivity.class);
	}

	private static boolean shown(PaymentGatewayActivity g, int id) {
		return g.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theGatewayListsTheChannelsTheServerOffersForTheAmount() {
		payment.channels.put("atmChannel", false);
		payment.channels.put("smsChannel", false);
		payment.channels.put("zingwalletChannel", false);
		payment.limits.put("redeemcodeChannel", new long[] { 50000, -1 });
		PaymentGatewayActivity g = gateway(order("order-1", 20000));
		// zing and phone cards merge into one row; the gift code row needs 50000; Google Play needs an item of the store
		assertTrue(shown(g, R.id.zalosdk_merge_card_ctl));
		assertTrue(!shown(g, R.id.zalosdk_zingcard_ctl) && !shown(g, R.id.zalosdk_mobile_card_ctl));
		assertTrue(!shown(g, R.id.zalosdk_reddem_ctl) && !shown(g, R.id.zalosdk_google_wallet_ctl));

		g.findViewById(R.id.zalosdk_exit_ctl).performClick();
		assertTrue(g.isFinishing());
		assertEquals("[cancel]", heard.toString());
	}

	@Test
	public void theLastPaidChannelComesFirst() {
		// phone cards only (no Zing card), listed last by the server, were the last channel paid with
		payment.channels.put("zingcardChannel", false);
		payment.channels.remove("telcoChannel");
		payment.channels.put("telcoChannel", true);
		activity.getSharedPreferences("zacPref", 0).edit().putInt("zalosdk_last_success_channel", 121).commit();
		PaymentGatewayActivity g = gateway(order("order-1", 20000));
		LinearLayout list = g.findViewById(R.id.list_payment);
		View first = null;
		for (int i = list.getChildCount() - 1; i >= 0; i--)
			if (list.getChildAt(i).getVisibility() == View.VISIBLE)
				first = list.getChildAt(i);
		assertEquals(R.id.zalosdk_mobile_card_ctl, first.getId());
	}

	@Test
	public void theSandboxPaysTheAmountEntered() {
		ZaloPaymentInfo info = order("order-s", 0);
		info.items = null;
		ZaloPaymentService.Instance.pay(activity, info, listener);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// the gateway opened in sandbox mode goes straight to the sandbox page
		Intent intent = shadowOf(activity).getNextStartedActivity().putExtra("useSandbox", true);
		PaymentGatewayActivity g = Robolectric.buildActivity(PaymentGatewayActivity.class, intent).setup().get();
		PaymentChannelActivity sandbox = next(g, PaymentChannelActivity.class);
		((EditText) sandbox.findViewById(R.id.sandbox_amount)).setText("15000");
		sandbox.findViewById(R.id.zalosdk_ok_ctl).performClick();
		waitFor(() -> !heard.isEmpty());
		assertEquals("[complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 15000 order-s 0]", heard.toString());
	}

	@Test
	public void maintenanceAndNoAnswerAreTold() {
		payment.maintenance = true;
		ZaloPaymentService.Instance.pay(activity, order("order-1", 20000), listener);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Hệ thống đang bảo trì, bạn vui lòng thử lại sau", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		System.setProperty("sdk.server", "http://127.0.0.1:1");
		ZaloPaymentService.Instance.pay(activity, order("order-2", 20000), listener);
		waitFor(() -> "Mạng không ổn định, vui lòng thử lại sau".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
