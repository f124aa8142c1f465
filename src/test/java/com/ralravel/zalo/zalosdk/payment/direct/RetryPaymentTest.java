package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.ralravel.zalo.zalosdk.common.Transaction;
import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RetryPaymentTest extends PaymentTestSupport {

	@Test
	public void aPhoneCardStillPendingIsPaidOnTheRetryPage() {
		payment.addTelcoCard("VMS", "MS100", "PIN100", 20000);
		ZaloPaymentInfo info = order("order-9", 20000);
		info.telcoHighlight = ZaloPaymentInfo.TelcoHighlight.TELCO_MOBI;
		PaymentChannelActivity page = openChannel(info, ZaloPaymentService.PaymentMethodType.TELCO);
		((EditText) page.findViewById(R.id.cardCode)).setText("PIN100");
		((EditText) page.findViewById(R.id.cardSerialNo)).setText("MS100");
		page.findViewById(R.id.zalosdk_ok_ctl).performClick();
		// the operator has not answered within the poll: the order is kept to be checked again, and
		// the game hears nothing of it yet
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Giao dịch đang được xử lý, vui lòng kiểm tra lại sau",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(heard.isEmpty());
		assertEquals(1, ZaloPaymentService.Instance.getTotalUncompletedTx(activity));

		payment.settleTelcoCards();
		List<Transaction> paid = new ArrayList<Transaction>();
		ZaloPaymentService.Instance.processUncompletedTx(activity, paid::addAll);
		PaymentChannelActivity retry = next(activity, PaymentChannelActivity.class);
		ListView rows = retry.findViewById(R.id.list_retry_item);
		assertEquals(1, rows.getAdapter().getCount());
		ToggleButton submit = retry.findViewById(R.id.zalosdk_ok_ctl);
		submit.performClick();
		waitFor(() -> ((Transaction) rows.getAdapter().getItem(0)).status == 1);
		assertEquals("Đóng", submit.getText().toString());
		retry.findViewById(R.id.zalosdk_exit_ctl).performClick();
		assertEquals(1, paid.size());
		assertEquals("order-9 121 20000", paid.get(0).appTranxID + " " + paid.get(0).channel + " " + paid.get(0).amount);
		assertEquals(0, ZaloPaymentService.Instance.getTotalUncompletedTx(activity));
	}
}
