package com.ralravel.zalo.zalosdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ralravel.zalo.ZaloStandIn;
import com.ralravel.zalo.zalosdk.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageHandlerTest {
	private ZaloStandIn standIn;

	@Before
	public void setUp() throws Exception {
		standIn = new ZaloStandIn();
	}

	@After
	public void tearDown() {
		standIn.close();
	}

	@Test
	public void pushShowsAToastInTheForegroundAndANotificationAlways() {
		Application app = RuntimeEnvironment.getApplication();
		ZaloSDKApplication.wrap(app);
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		GcmMessageHandler handler = Robolectric.setupService(GcmMessageHandler.class);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle push = new Bundle();
		push.putString("title", "Event");
		push.putString("message", "<b>Gift</b> waiting");

		handler.onMessageReceived("9001", push);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Gift waiting", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		game.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		handler.onMessageReceived("9001", push);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());
	}
}
