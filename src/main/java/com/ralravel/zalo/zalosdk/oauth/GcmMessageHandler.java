/*
 * Handles incoming GCM messages. It turns the HTML "title" and "message" into plain text and shows
 * a custom top toast over the app's current activity when AppLifeCycleMonitorService reports it as
 * shown. It then always posts a system notification. The notification's tap reorders that tracked
 * activity to the front, or uses the package launch intent if no activity is tracked or it was
 * collected. createNotification reads weakAtivity, which onMessageReceived sets first.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GcmListenerService;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.service.AppLifeCycleMonitorService;

import java.lang.ref.WeakReference;
import java.util.Random;

public class GcmMessageHandler extends GcmListenerService {

	/**
	 * Held weakly so a pending message never keeps a destroyed activity in memory.
	 */
	private WeakReference<Activity> weakAtivity;

	/**
	 * Returns null when the package has no launch intent. The request code comes from the clock
	 * truncated to int, which gives separate PendingIntents for successive messages rather than
	 * FLAG_UPDATE_CURRENT rewriting one shared intent's extras.
	 */
	private PendingIntent launchApp(String title, String message) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent contentIntent = null;
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title", title);
			intent.putExtra("message", message);
			contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return contentIntent;
	}

	public void createNotification(String title, String message) throws PackageManager.NameNotFoundException {
		// Wake Android Device when notification received
		PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
		final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		// The wake lock is never released explicitly and relies on the 10000 ms timeout to lapse.
		mWakelock.acquire(10000);

		// The app's own launcher icon serves as the small icon. A NameNotFoundException goes to
		// onMessageReceived, which logs it and posts nothing.
		int icon = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).icon;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext()).setContentTitle(title).setSmallIcon(icon).setTicker(title)
				.setContentText(message);

		NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = null;
		if (weakAtivity != null) {
			Activity activity = weakAtivity.get();
			if (activity != null) {
				Intent resultIntent = new Intent(this, activity.getClass());
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				resultIntent.putExtra("title", title);
				resultIntent.putExtra("message", message);
				contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				contentIntent = launchApp(title, message);
			}
		} else {
			contentIntent = launchApp(title, message);
		}
		// With no PendingIntent, the notification is still posted but tapping it opens nothing.
		if (contentIntent != null) {

			mBuilder.setContentIntent(contentIntent);
		}
		mBuilder.setAutoCancel(true);
		Random rand = new Random();
		// nextInt(8999) yields 0 to 8998, so ids span 1000 to 9998. Successive notifications
		// usually stack, but two equal draws replace one another.
		mNotificationManager.notify(1000 + rand.nextInt(8999), mBuilder.build());
	}

	@Override
	public void onMessageReceived(String from, Bundle data) {
		// Missing keys become "" so Html.fromHtml never gets null, and markup is stripped, e.g.
		// "<b>Hi</b>" becomes "Hi".
		String msg = data.getString("message");
		if (msg == null)
			msg = "";
		final String message = Html.fromHtml(msg).toString();
		msg = data.getString("title");
		if (msg == null)
			msg = "";
		final String title = Html.fromHtml(msg).toString();

		weakAtivity = AppLifeCycleMonitorService.Instance.getWeakActivity();
		if (weakAtivity != null) {
			final Activity activity = weakAtivity.get();
			if (activity != null && AppLifeCycleMonitorService.Instance.isShow()) {
				// The toast's views are built and shown on the activity's UI thread, because this
				// callback does not run there.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						LayoutInflater inflater = activity.getLayoutInflater();
						View view = inflater.inflate(R.layout.zalosdk_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

						TextView text = (TextView) view.findViewById(R.id.title);
						text.setText(title);
						text = (TextView) view.findViewById(R.id.message);
						text.setText(message);

						Toast toast = new Toast(activity);
						toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(view);
						toast.show();
					}
				});
			}
		}

		// The notification is posted whether or not the toast was shown.
		try {
			createNotification(title, message);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
