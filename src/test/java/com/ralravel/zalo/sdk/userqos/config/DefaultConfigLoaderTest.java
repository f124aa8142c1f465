package com.ralravel.zalo.sdk.userqos.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralravel.zalo.ZaloStandIn;
import com.ralravel.zalo.sdk.userqos.TestManager;
import com.ralravel.zalo.sdk.userqos.test.HttpTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.QosApi;

@RunWith(RobolectricTestRunner.class)
public class DefaultConfigLoaderTest {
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
	public void serverConfigIsCachedWithItsTestsAndKeptWhileTheChecksumHolds() throws Exception {
		standIn.api(QosApi.class).addTest(new JSONObject().put("cmd", 1).put("url", "http://config.example/qos/get-list")
				.put("period", 60).put("endDate", System.currentTimeMillis() / 1000 + 3600));
		Context app = RuntimeEnvironment.getApplication();
		final Config[] loaded = new Config[1];
		DefaultConfigLoader loader = new DefaultConfigLoader(app, "2001");
		loader.testClasses = TestManager.shareInstance().getTestClasses();
		loader.configListener = new ConfigLoaderListener() {
			public void onSuccessLoadConfig(Config config) {
				loaded[0] = config;
			}

			public void onFailLoadConfig(int errorCode) {
			}
		};
		loader.loadConfig();
		ZaloStandIn.await(() -> loaded[0] != null);
		assertEquals(1, loaded[0].tests.size());

		// a new loader reads the cache before anyone gives it the test classes
		DefaultConfigLoader cached = new DefaultConfigLoader(app, "2001");
		assertTrue(cached.isConfigValid());
		assertTrue(cached.config.tests.get(0) instanceof HttpTest);
		assertEquals(60, cached.config.tests.get(0).period);

		// same checksum: the server sends no tests and the cached ones stay
		cached.loadFromServer();
		assertEquals(1, cached.config.tests.size());
	}
}
