package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodePaymentTest extends PaymentTestSupport {

	@Test
	public void aListedGiftCodePaysTheOrder() {
		payment.addGiftCode(uid, "GIFT-A", 20000, "31/12/2027");
		payment.addGiftCode(uid, "GIFT-B", 50000, "31/12/2027");
		PaymentChannelActivity page = openChannel(order("order-3", 20000), ZaloPaymentService.PaymentMethodType.GIFT_CODE);
		ListView list = page.findViewById(R.id.list_code);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View submit = page.findViewById(R.id.zalosdk_ok_ctl);
		assertTrue(!submit.isEnabled());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("GIFT-A", ((EditText) page.findViewById(R.id.redeemCode)).getText().toString());
		submit.performClick();
		waitFor(() -> !heard.isEmpty());
		assertEquals("complete ZAC_RESULTCODE_SUCCESS ZAC_TRANXSTATUS_SUCCESS 20000 order-3 200", heard.get(0));
	}

	@Test
	public void aSpentOrUnknownCodeIsRefusedAndThePageStays() {
		payment.addGiftCode(uid, "GIFT-A", 20000, "31/12/2027");
		PaymentChannelActivity page = openChannel(order("order-4", 20000), ZaloPaymentService.PaymentMethodType.GIFT_CODE);
		((EditText) page.findViewById(R.id.redeemCode)).setText("NOPE");
		page.findViewById(R.id.zalosdk_ok_ctl).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Mã quà tặng không hợp lệ hoặc đã được sử dụng", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(heard.isEmpty() && !page.isFinishing());
	}

	@Test
	public void theGatewayCountsThePlayersGiftCodes() {
		payment.addGiftCode(uid, "GIFT-A", 20000, "31/12/2027");
		payment.addGiftCode(uid, "GIFT-B", 50000, "31/12/2027");
		payment.addGiftCode(uid, "GIFT-C", 10000, "31/12/2027");
		ZaloPaymentService.Instance.pay(activity, order("order-5", 20000), listener);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		PaymentGatewayActivity g = next(activity, PaymentGatewayActivity.class);
		TextView badge = g.findViewById(R.id.number_gift_code);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());
	}
}
