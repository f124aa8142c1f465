package com.ralravel.zalo.zalosdk.payment.direct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ralravel.zalo.zalosdk.googlebilling.IabHelper;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKTestSupport;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.PaymentApi;

/** A signed-in player with an app user, the payment server stand-in, and what the game hears. */
public abstract class PaymentTestSupport extends ZaloSDKTestSupport {
	protected PaymentApi payment;
	protected long uid;
	/** What the game's ZaloPaymentListener heard, one line per call. */
	protected final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	protected final ZaloPaymentListener listener = new ZaloPaymentListener() {
		@Override
		public void onComplete(ZaloPaymentWraper r) {
			heard.add("complete " + r.code + " " + r.status + " " + r.amount + " " + r.appTranxID + " " + r.channel);
		}

		@Override
		public void onSMSCallBack(String mo) {
			heard.add("sms " + mo);
		}

		@Override
		public void onCancel() {
			heard.add("cancel");
		}
	};

	@Before
	public void signIn() {
		payment = standIn.api(PaymentApi.class);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		uid = api.addAccount("0901234567", "pass1", "Nam");
		signInZingMe("0901234567", "pass1");
		int[] answer = { 1 };
		ZaloSDK.Instance.submitAppUserData("player1", "Nam", "", "", (code, message) -> answer[0] = code);
		waitFor(() -> answer[0] == 0);
	}

	@After
	public void dropPaymentState() {
		IabHelper.paid = false;
		IabHelper.catalog.clear();
		GlobalData.cachedDynamicViews.clear();
		GlobalData.cachedXmlViews.clear();
		StringResource.mapStringResource.clear();
		ReflectionHelpers.setField(ZaloPaymentService.Instance, "smsDataSource", null);
	}

	/** An order of one item for the given amount. */
	protected static ZaloPaymentInfo order(String appTranxID, long amount) {
		ZaloPaymentInfo info = new ZaloPaymentInfo();
		info.appID = 1;
		info.appTranxID = appTranxID;
		info.appTime = System.currentTimeMillis();
		info.amount = amount;
		info.appUser = "player1";
		info.displayName = "Gói kim cương";
		info.displayInfo = "";
		ZaloPaymentItem item = new ZaloPaymentItem();
		item.itemID = "gem.100";
		item.itemName = "100 kim cương";
		item.itemPrice = amount;
		item.itemQuantity = 1;
		info.items = Collections.singletonList(item);
		return info;
	}

	/** Starts the activity that the given one started last, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(from, type).get();
	}

	/** As next, with the controller, for a test that also ends the activity. */
	protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The last channel page that openChannel opened. */
	protected ActivityController<PaymentChannelActivity> page;

	/** Pays through the service with one channel: the gateway opens that channel's page at once. */
	protected PaymentChannelActivity openChannel(ZaloPaymentInfo info, ZaloPaymentService.PaymentMethodType type) {
		ZaloPaymentService.Instance.pay(activity, type, info, listener);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		PaymentGatewayActivity gateway = next(activity, PaymentGatewayActivity.class);
		Intent intent = shadowOf(gateway).getNextStartedActivity();
		assertEquals(PaymentChannelActivity.class.getName(), intent.getComponent().getClassName());
		page = Robolectric.buildActivity(PaymentChannelActivity.class, intent).setup();
		return page.get();
	}

	/** Takes a card photo from the channel page (opened with the camera allowed) and sends it back to the page. */
	protected void takePhoto(PaymentChannelActivity channel) {
		channel.findViewById(com.ralravel.zalo.zalosdk.resource.R.id.take_photo).performClick();
		CameraActivity camera = next(channel, CameraActivity.class);
		((android.view.ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ShadowSensorManager sensors = shadowOf((SensorManager) camera.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<ReviewActivity> review = start(camera, ReviewActivity.class);
		review.get().findViewById(com.ralravel.zalo.zalosdk.resource.R.id.submit_ph).performClick();
		page.newIntent(shadowOf(review.get()).getNextStartedActivity()).pause().resume();
		// the review screen stops following the device's turns when it goes
		review.destroy();
		assertEquals(0, sensors.getListeners().size());
	}
}
