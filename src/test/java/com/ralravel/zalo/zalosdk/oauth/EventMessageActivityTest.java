package com.ralravel.zalo.zalosdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralravel.zalo.devicetrackingsdk.eventbus.ActivityResumeMessage;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class EventMessageActivityTest {

	@Test
	public void popupComesBackToFrontWhenAnotherScreenResumesAfterItWasStopped() {
		Intent intent = new Intent().putExtra("html", "<p>Event</p>");
		ActivityController<EventMessageActivity> popup = Robolectric.buildActivity(EventMessageActivity.class, intent).setup();
		popup.pause().stop().restart().resume();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		EventBus.getDefault().post(new ActivityResumeMessage(new WeakReference<Activity>(game)));
		shadowOf(Looper.getMainLooper()).idle();

		Intent front = shadowOf(popup.get()).getNextStartedActivity();
		assertEquals(EventMessageActivity.class.getName(), front.getComponent().getClassName());
		assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		popup.pause().stop().destroy();
	}
}
