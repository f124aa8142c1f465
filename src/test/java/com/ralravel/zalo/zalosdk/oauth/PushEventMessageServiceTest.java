package com.ralravel.zalo.zalosdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ralravel.zalo.ZaloStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.EventMessageApi;

@RunWith(RobolectricTestRunner.class)
public class PushEventMessageServiceTest {
	private static final String HTML = "<html><body>Double gold this weekend</body></html>";
	private ZaloStandIn standIn;
	private EventMessageApi events;
	private Application app;
	private final int[] opened = new int[1], closed = new int[1];

	@Before
	public void setUp() throws Exception {
		standIn = new ZaloStandIn();
		events = standIn.api(EventMessageApi.class);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.2";
	}

	@After
	public void tearDown() {
		standIn.close();
	}

	private Intent startAndAwaitPopup() {
		ZaloSDKApplication.wrap(app);
		ZaloSDK.Instance.setEventMessageListener(new EventMessageListener() {
			public void onPopupOpen() {
				opened[0]++;
			}

			public void onPopupClose() {
				closed[0]++;
			}
		});
		ZaloStandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void serverMessageIsShownInThePopupAndClosedFromItsPage() throws Exception {
		events.setMessage(HTML);

		Intent intent = startAndAwaitPopup();

		assertEquals(EventMessageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, opened[0]);
		assertEquals("3.2", events.requests.get(0).getString("appVersion"));
		assertEquals(app.getPackageName(), events.requests.get(0).getString("packageName"));
		EventMessageActivity popup = Robolectric.buildActivity(EventMessageActivity.class, intent).setup().get();
		WebView web = popup.findViewById(com.ralravel.zalo.zalosdk.resource.R.id.event_web_view);
		assertEquals(HTML, shadowOf(web).getLastLoadDataWithBaseURL().data);

		popup.closePopup(); // the page's close button
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isFinishing());
		assertEquals(1, closed[0]);
	}

	@Test
	public void aMessageIsShownOnceItsHashCameBack() throws Exception {
		events.setMessage(HTML);
		events.delayTime = 0;
		startAndAwaitPopup();
		EventMessageActivity.isStat = false;

		// the next ask (signed-in user) sends the hash of the message shown
		ZaloSDK.Instance.pushEventMessage(ZaloSDK.Instance.getEventMessageListener());
		ZaloStandIn.await(() -> app.getSharedPreferences("zacPref", 0).getLong("eventExpiredTime_loggedIn_true", 0) > 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", events.requests.get(0).getString("msgHash"));
		assertEquals(app.getSharedPreferences("zacPref", 0).getString("msgHash", null), events.requests.get(1).getString("msgHash"));
		assertTrue(events.requests.get(1).getBoolean("loggedIn"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, opened[0]);
	}
}
