package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.TransactionSMS;
import com.ralravel.zalo.zalosdk.common.TransactionSMSDataSource;
import com.ralravel.zalo.zalosdk.resource.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SMSPaymentTest extends PaymentTestSupport {

	@Before
	public void phoneCanSendSms() {
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
	}

	/** The SMS app the page opened, after the page's delay. */
	private static Intent smsApp(PaymentChannelActivity page) {
		ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
		// the page waits a moment (zalosdk_delay_sms) before it opens the SMS app
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (sent[0] = shadowOf(page).getNextStartedActivityForResult()) != null && sent[0].requestCode == 1234;
		});
		return sent[0].intent;
	}

	@Test
	public void anSmsOrderIsPaidWhenItsSmsArrives() {
		PaymentChannelActivity page = openChannel(order("order-7", 20000), ZaloPaymentService.PaymentMethodType.SMS);
		Intent sms = smsApp(page);
		String body = sms.getStringExtra("sms_body");
		assertEquals("smsto:8729", sms.getDataString());
		shadowOf(page).receiveResult(sms, Activity.RESULT_OK, null);
		assertEquals("[sms order-7]", heard.toString());
		assertTrue(page.isFinishing());

		assertTrue(payment.receiveSms("8729", body));
		List<String> sure = new ArrayList<String>();
		// an earlier call without a listener must not make the order count twice
		ZaloPaymentService.Instance.getSucessSMSTransaction(activity, null);
		ZaloPaymentService.Instance.getSucessSMSTransaction(activity, new ZaloSMSPaymentListener() {
			@Override
			public void onComplete(ZaloPaymentWraper r) {
				sure.add(r.code + " " + r.amount + " " + r.appTranxID + " " + r.channel);
			}

			@Override
			public void onSMSTransactionTimeOut() {
				sure.add("timeout");
			}
		});
		waitFor(() -> sure.contains("timeout"));
		assertEquals("[ZAC_RESULTCODE_SUCCESS 20000 order-7 160, timeout]", sure.toString());
		assertEquals(0, ZaloPaymentService.Instance.getTotalSMSTransactionProcessing());
	}

	@Test
	public void withoutAReadySimThePlayerPicksTheOperator() {
		payment.isManualMno = true;
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(0,
				TelephonyManager.SIM_STATE_ABSENT);
		PaymentChannelActivity page = openChannel(order("order-9", 20000), ZaloPaymentService.PaymentMethodType.SMS);
		SMSOperatorDialog dialog = (SMSOperatorDialog) ShadowDialog.getLatestDialog();
		assertEquals("Lựa chọn nhà mạng", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.viettel).performClick();
		smsApp(page);
		String mno = null;
		for (StandInServer.Request r : server.received)
			if (r.path.equals("/pay/sms"))
				mno = r.param("mno");
		assertEquals("45204", mno);
	}

	@Test
	public void anSmsOrderUnpaidAfterHalfAnHourTimesOut() {
		new TransactionSMSDataSource(activity).addTransactionSMS(new TransactionSMS(
				"order-old", "Z99", "sms", "https%3A%2F%2Fgw.credits.sdkhost.example%2Fpay%2Fsms-status", System.currentTimeMillis() - 1));
		List<String> sure = new ArrayList<String>();
		ZaloPaymentService.Instance.getSucessSMSTransaction(activity, new ZaloSMSPaymentListener() {
			@Override
			public void onComplete(ZaloPaymentWraper r) {
				sure.add(r.code + " " + r.appTranxID);
			}

			@Override
			public void onSMSTransactionTimeOut() {
				sure.add("timeout");
			}
		});
		waitFor(() -> sure.contains("timeout"));
		assertEquals("[ZAC_RESULTCODE_SMS_TIMEOUT order-old, timeout]", sure.toString());
		assertEquals(0, ZaloPaymentService.Instance.getTotalSMSTransactionProcessing());
	}

	@Test
	public void aLocalServiceNumberIsTextedAtOnceAndTracked() throws Exception {
		payment.smsServicePhones.set(1, new JSONObject().put("amount", 20000).put("servicePhone", "8779").put("smsSyntax", "NAP %info%")
				.put("isLocal", true));
		PaymentChannelActivity page = openChannel(order("order-8", 20000), ZaloPaymentService.PaymentMethodType.SMS);
		Intent sms = smsApp(page);
		assertEquals("NAP player1", sms.getStringExtra("sms_body"));
		waitFor(() -> payment.smsTrackings.size() == 1);
		assertEquals("8779", payment.smsTrackings.get(0).get("svPhone"));
		shadowOf(page).receiveResult(sms, Activity.RESULT_OK, null);
		assertEquals("[sms order-8]", heard.toString());
		assertEquals(0, ZaloPaymentService.Instance.getTotalSMSTransactionProcessing());
	}
}
