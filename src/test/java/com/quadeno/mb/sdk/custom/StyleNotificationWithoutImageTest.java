package com.quadeno.mb.sdk.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.ZaloStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyleNotificationWithoutImageTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void largeIconFollowsSetLargeIconAndSmallIconAloneStillPosts() {
		StyleNotificationWithoutImage.getInstance(ctx, "Tiêu đề", "lớn").setLargeIcon(R.drawable.button_web);
		StyleNotificationWithoutImage.execute();

		Bitmap large = posted().getLargeIcon().getBitmap();
		assertEquals(0xFF1565C0, large.getPixel(large.getWidth() / 2, large.getHeight() / 2));

		StyleNotificationWithoutImage.getInstance(ctx, "Tiêu đề", "nhỏ").setSmallIcon(R.drawable.transparent);
		StyleNotificationWithoutImage.execute();
		assertEquals("nhỏ", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.transparent, posted().getSmallIcon().getResId());
	}

	@Test
	public void eachStyledNotificationIsANewTask() {
		StyleNotification.getInstance(ctx, "Tiêu đề", "một").execute();
		ZaloStandIn.await(() -> posted() != null);
		StyleNotification.getInstance(ctx, "Tiêu đề", "hai").execute();
		ZaloStandIn.await(() -> "hai".equals(posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
	}

	private Notification posted() {
		return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}
}
