package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
