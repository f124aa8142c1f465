package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxNotificationTest {
	@Test
	public void engineNotificationShowsTheGameIconAndOpensTheGivenActivity() {
		Context ctx = RuntimeEnvironment.getApplication();
		Cocos2dxNotification.doNotify(ctx, AppActivity.class.getName(), "Năng lượng", "Năng lượng đã đầy", "Vào chơi ngay", 7);
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertNotEquals(0, n.getSmallIcon().getResId());
		assertEquals(ctx.getResources().getIdentifier("icon", "mipmap", ctx.getPackageName()), n.getSmallIcon().getResId());
		assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
