package com.quadeno.mb.sdk.pushlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.m6.guestlogin.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushingNotiReceiverTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notes = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));

	@After
	public void off() {
		SetAlarmNextNotify.enableLocalPushNotification(false);
	}

	@Test
	public void alarmPostsThePushAndSchedulesItAgainADayLater() {
		SetAlarmNextNotify.enableLocalPushNotification(true);
		long at = System.currentTimeMillis() + 60000;
		SetAlarmNextNotify.run(ctx, new LocalPushData(0, "Quà đăng nhập hằng ngày đã sẵn sàng", at), at);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(at, alarm.getTriggerAtMs());
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		Notification posted = notes.getNotification(1);
		assertEquals("Quà đăng nhập hằng ngày đã sẵn sàng", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Security", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(at + Define.A_DAY, alarms.peekNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void nothingIsScheduledWhileDisabledOrForAPastTime() {
		long past = System.currentTimeMillis() - 5000;
		SetAlarmNextNotify.run(ctx, new LocalPushData(1, "tắt", System.currentTimeMillis() + 60000), System.currentTimeMillis() + 60000);
		SetAlarmNextNotify.enableLocalPushNotification(true);
		SetAlarmNextNotify.run(ctx, new LocalPushData(2, "đã qua", past), past);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void notificationNumbersGoOnFromTheStoredOneAndWrapAfterTheMaximum() {
		FileUtils.set(ctx, "41", "Number_Notify");
		receive("một");
		assertEquals("42", FileUtils.get(ctx, "Number_Notify"));
		FileUtils.set(ctx, String.valueOf(Define.MAX_NOTIFY), "Number_Notify");
		receive("hai");
		assertEquals("1", FileUtils.get(ctx, "Number_Notify"));
		assertEquals("hai", notes.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	private void receive(String text) {
		ctx.sendBroadcast(new Intent(ctx, LocalPushingNotiReceiver.class)
				.putExtra("data", new LocalPushData(0, text, System.currentTimeMillis())));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
