package com.quadeno.mb.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

	@Test
	public void gcmMessageBecomesANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("message", "Máy chủ mới đã mở"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());

		Robolectric.buildService(GCMNotificationIntentService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = null;
		for (int i = 0; i < 100 && posted == null; i++) {
			Thread.sleep(100);
			posted = shadowOf(nm).getNotification(1);
		}
		assertNotNull(posted);
		assertEquals("Máy chủ mới đã mở", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Security", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
