package com.ralravel.zalo.devicetrackingsdk;

import static org.junit.Assert.assertEquals;

import com.ralravel.zalo.ZaloStandIn;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.TrackingApi;

@RunWith(RobolectricTestRunner.class)
public class DeviceTrackerTest {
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
	public void appUserDataReachesTheServerAndTheCallback() throws Exception {
		ZaloSDKApplication.wrap(RuntimeEnvironment.getApplication());
		ZingAnalyticsManager za = ZingAnalyticsManager.getInstance();
		ZaloStandIn.await(() -> za.getSDKId() != null);
		final Object[] answer = new Object[2];

		ZaloSDK.Instance.submitAppUserData("user42", "GUEST", "", "", (code, message) -> {
			answer[0] = code;
			answer[1] = message;
		});
		ZaloStandIn.await(() -> answer[0] != null);

		assertEquals(0, answer[0]);
		assertEquals("user42", standIn.api(TrackingApi.class).appUser(za.getSDKId()).getString("userId"));
		assertEquals("user42", za.getStorage().getAppUser());
	}
}
