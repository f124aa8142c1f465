package com.ralravel.zalo.zalosdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.m6.guestlogin.MTOApplication;
import com.ralravel.zalo.ZaloStandIn;
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.devicetrackingsdk.event.EventDataSource;
import com.ralravel.zalo.sdk.userqos.TestManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.QosApi;
import standin.server.TrackingApi;

@RunWith(RobolectricTestRunner.class)
public class ZaloSDKApplicationTest {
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
	public void startUpGetsTheSdkIdTracksEventsAndRunsTheQosTests() throws Exception {
		QosApi qos = standIn.api(QosApi.class);
		qos.addTest(new JSONObject().put("cmd", 1).put("url", "http://config.example/qos/get-list").put("expectedStatusCode", 200));
		TrackingApi tracking = standIn.api(TrackingApi.class);
		Application app = RuntimeEnvironment.getApplication();

		// the manifest's application (MTOApplication) starts the SDK; the game's start wraps it as
		// BelveNorHelper does
		app.onCreate();
		MTOApplication.wrap(app);

		assertEquals(2001, ZaloSDK.Instance.getAppID());
		ZingAnalyticsManager za = ZingAnalyticsManager.getInstance();
		ZaloStandIn.await(() -> za.getSDKId() != null);
		assertEquals(tracking.privateKey(za.getSDKId()), za.getPrivateKey());
		// the sticky HasSDKIdMessage hands the id on to UserQOS
		ZaloStandIn.await(() -> za.getSDKId().equals(TestManager.shareInstance().getSdkId()));

		// the events table exists before the tracker's worker and this test's reads open it at once
		assertTrue(new EventDataSource(app).getListEvent().isEmpty());
		za.addEvent("level_up", "game", "level", 5);
		za.storeEvents();
		ZaloStandIn.await(() -> new EventDataSource(app).getListEvent().size() == 1);
		za.dispatchEvents();
		ZaloStandIn.await(() -> tracking.events.size() == 1);
		assertEquals("level_up", tracking.events.get(0).getString("action"));
		assertEquals("5", tracking.events.get(0).getJSONObject("data").getString("value"));
		ZaloStandIn.await(() -> new EventDataSource(app).getListEvent().isEmpty());

		ZaloStandIn.await(() -> !qos.logs.isEmpty());
		assertEquals(200, qos.logs.get(0).getInt("statusCode"));
		assertTrue(qos.logs.get(0).getBoolean("passed"));
		// one start, one log writer: the result is sent once
		Thread.sleep(500);
		assertEquals(1, qos.logs.size());
	}
}
