/*
 * Builds and posts a status-bar notification, first downloading an optional picture off the main
 * thread. A caller gets a fresh task from getInstance, chains the setters, then starts it with
 * AsyncTask.execute. doInBackground fetches the image from the stored URL, and onPostExecute, back
 * on the main thread, assembles and posts the notification. All settings live in static fields
 * shared by every instance, so a second task started before the first finishes would read the
 * newer values. Each notification is posted under id 1, so it replaces the one before.
 */
package com.quadeno.mb.sdk.custom;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a push notification, optionally with a big picture loaded from an image url
 */
@SuppressWarnings("deprecation")
public class StyleNotification extends AsyncTask<String, Void, Bitmap> {
	/**
	 * The most recent task handed out; it is kept only so getInstance can return it.
	 */
	private static StyleNotification instance;
	private static Context mContext;
	private static String imageUrl;
	private static String mTitle;
	private static String mMessage;
	/**
	 * For both icons, -1 means unset: the small icon then falls back to the bundled app icon, and
	 * the large one to the launcher icon.
	 */
	private static int mSmallIcon = -1;
	private static int mLargeIcon = -1;
	private static boolean mBigText = false;
	/**
	 * When null, the app's own launch intent is used for both tap actions.
	 */
	private static Intent mNotificationIntent = null;

	private static List<StyleNotificationButton> lNotificationButton;

	/**
	 * Every call resets all shared settings, so setters must follow it and come before execute.
	 */
	public static StyleNotification getInstance(Context context, String title,
			String message) {
		// A task runs only once: each notification gets a new one.
		instance = new StyleNotification(context, title, message);
		mContext = context;
		mTitle = title;
		mMessage = message;
		imageUrl = null;
		mBigText = false;
		mSmallIcon = -1;
		mLargeIcon = -1;
		lNotificationButton = new ArrayList<StyleNotificationButton>();
		mNotificationIntent = null;
		return instance;
	}

	/**
	 * Set big text style
	 * 
	 * @param bigText : boolean
	 * @return StyleNotification
	 */
	public StyleNotification setBigTextStyle(boolean bigText) {
		StyleNotification.mBigText = bigText;
		return this;
	}

	/**
	 * Set image url
	 * 
	 * @param imgUrl : String
	 * @return StyleNotification
	 */
	public StyleNotification setImageUrl(String imgUrl) {
		StyleNotification.imageUrl = imgUrl;
		return this;
	}

	/**
	 * Set large icon
	 * 
	 * @param resourceId
	 *            : Large icon id
	 * @return StyleNotification
	 */
	public StyleNotification setLargeIcon(int resourceId) {
		StyleNotification.mLargeIcon = resourceId;
		return this;
	}

	/**
	 * Set list button
	 * @param buttonList
	 * @return StyleNotification
	 */
	public StyleNotification setNotificationButton(
			List<StyleNotificationButton> buttonList) {
		StyleNotification.lNotificationButton = buttonList;
		return this;
	}

	/**
	 * Set notification intent
	 * 
	 * @param pendingIntent
	 * @return StyleNotification
	 */
	public StyleNotification setNotificationIntent(Intent pendingIntent) {
		StyleNotification.mNotificationIntent = pendingIntent;
		return this;
	}

	/**
	 * Set small icon
	 * 
	 * @param resourceId
	 *            : Small icon id
	 * @return StyleNotification
	 */
	public StyleNotification setSmallIcon(int resourceId) {
		StyleNotification.mSmallIcon = resourceId;
		return this;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			// With no URL set, imageUrl is null, the URL constructor throws MalformedURLException,
			// and the task yields a null bitmap; the varargs params are never read.
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// The stream and connection are closed whether or not decoding succeeds; data that is
			// not a decodable image gives a null bitmap.
			try {
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				return myBitmap;
			} finally {
				input.close();
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		try {
			// Nothing is posted when the message is empty or the literal string "null" in any
			// case.
			if (!TextUtils.isEmpty(mMessage)
					&& !mMessage.equalsIgnoreCase("null")) {
				String packageName = mContext.getPackageName();
				Intent mIntent = mContext.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Uri notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so a
				// newer notification's intent extras replace the older one's.
				PendingIntent mContentIntent = (mNotificationIntent == null ? PendingIntent
						.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent
						.getActivity(mContext, 0, mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

				// Get app icon as large icon
				Bitmap lIcon = null;
				// Uses the launcher icon when it is a BitmapDrawable; any other drawable type
				// fails the cast, the exception is swallowed, and the bundled icon is decoded
				// instead.
				if (mLargeIcon == -1) {
					try {
						lIcon = ((BitmapDrawable) mContext.getApplicationInfo()
								.loadIcon(mContext.getPackageManager()))
								.getBitmap();
					} catch (Exception e) {

					}
					if (lIcon == null)
						lIcon = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.mto_app_icon);
				} else
					lIcon = BitmapFactory.decodeResource(
							mContext.getResources(), mLargeIcon);
				// When user click on expand notification it will switch to app
				TaskStackBuilder stackBuilder = TaskStackBuilder
						.create(mContext);

				if (mNotificationIntent == null)
					stackBuilder.addNextIntent(mIntent);
				else
					stackBuilder.addNextIntent(mNotificationIntent);

				// This back-stack PendingIntent becomes the tap action only in the picture branch
				// below.
				PendingIntent bPendingIntent = stackBuilder.getPendingIntent(0,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						mContext)
						.setLargeIcon(lIcon)
						.setColor(Color.argb(255, 243, 111, 33))
						.setContentTitle(mTitle).setAutoCancel(true)
						.setPriority(Notification.PRIORITY_HIGH)
						.setSound(notificationSound)
						.setContentIntent(mContentIntent)
						.setContentText(mMessage);
				// A picture set below replaces this style, because setStyle keeps only the last
				// style given.
				if (mBigText) {
					builder.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(mMessage));
				}
				if (mSmallIcon == -1)
					builder.setSmallIcon(R.drawable.mto_app_icon);
				else
					builder.setSmallIcon(mSmallIcon);
				// Each button becomes an action in list order; a null list, which
				// setNotificationButton allows, adds none.
				if (lNotificationButton != null) {
					for (int i = 0; i < lNotificationButton.size(); i++) {
						StyleNotificationButton item = lNotificationButton
								.get(i);
						builder.addAction(item.getDrawableIcon(),
								item.getText(), item.getPendingIntent());
					}
				}

				// If there is an image url
				// then display it as picture in
				// notification
				if (!TextUtils.isEmpty(imageUrl)) {
					// The downloaded bitmap, null if the download failed, becomes the expanded
					// picture, the message moves to the summary line, and taps switch to the
					// back-stack intent.
					NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle()
							.bigPicture(bitmap);
					s.setSummaryText(mMessage);
					builder.setStyle(s);
					builder.setContentIntent(bPendingIntent);
				}
				NotificationManager notificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = builder.build();
				
				//if Android version >= 5.0 then hide right icon on default notification
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
					// Looks up the framework's internal right_icon view id by name; getIdentifier
					// returns 0 when the platform has no such id, and then nothing is hidden.
					int rightIconId = mContext.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
					if (rightIconId != 0){
						// Each RemoteViews may be absent depending on style and platform, so each
						// is checked before the icon is hidden.
						if (notification.contentView != null) {
							notification.contentView.setViewVisibility(rightIconId,View.GONE);
						}
						if (notification.headsUpContentView != null){
							notification.headsUpContentView.setViewVisibility(rightIconId, View.GONE);
						}
						if (notification.bigContentView != null){
							notification.bigContentView.setViewVisibility(rightIconId, View.GONE);
						}
					}
				}
				// Because the id is fixed at 1, posting again replaces the previous notification,
				// including one posted by StyleNotificationWithoutImage.
				notificationManager.notify(1, notification);
			}
		} catch (Exception e) {
			// Any failure while building or posting is only logged, and no notification appears.
			Log.d(Constants.VNG_LOGTAG, String.valueOf(e.getMessage()), e);
		}
	}

	/**
	 * The arguments are ignored; all state is held in the static fields that getInstance sets.
	 */
	private StyleNotification(Context mContext, String mTitle,
			String mMessage) {
		super();
	}
}
