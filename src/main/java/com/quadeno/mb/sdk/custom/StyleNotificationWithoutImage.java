/*
 * Builds and posts a status-bar notification synchronously on the calling thread, with no
 * downloaded picture. A caller uses getInstance to reset the shared settings, chains setters on
 * the returned object, then calls the static execute. execute reads those settings, builds the
 * notification and posts it under id 1. Every setting is a static field, so the instance only
 * carries the chained calls, and all callers share one configuration.
 */
package com.quadeno.mb.sdk.custom;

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
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class StyleNotificationWithoutImage {
	/**
	 * Reused across calls; it is replaced only when getInstance receives a context that is not
	 * equal to the stored one.
	 */
	private static StyleNotificationWithoutImage instance;
	private static Context mContext;
	private static String mTitle;
	private static String mMessage;
	private static int mSmallIcon = -1;
	private static int mLargeIcon = -1;
	private static boolean mBigText = false;
	private static Intent mNotificationIntent = null;

	private static List<StyleNotificationButton> lNotificationButton;

	/**
	 * Reads only the static fields, so it must follow getInstance and the setters; called before
	 * any getInstance, it finds a null message and posts nothing.
	 */
	public static void execute() {
		try {
			if (!TextUtils.isEmpty(mMessage)
					&& !mMessage.equalsIgnoreCase("null")) {
				String packageName = mContext.getPackageName();
				Intent mIntent = mContext.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Uri notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// Request code 0 with FLAG_UPDATE_CURRENT means a newer notification's intent
				// extras overwrite the older PendingIntent's.
				PendingIntent mContentIntent = (mNotificationIntent == null ? PendingIntent
						.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent
						.getActivity(mContext, 0, mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

				// Get app icon as large icon
				Bitmap lIcon = null;
				// A launcher icon that is not a BitmapDrawable fails the cast silently, and the
				// bundled app icon is decoded instead.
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
				TaskStackBuilder stackBuilder = TaskStackBuilder
						.create(mContext);

				if (mNotificationIntent == null)
					stackBuilder.addNextIntent(mIntent);
				else
					stackBuilder.addNextIntent(mNotificationIntent);

				PendingIntent bPendingIntent = stackBuilder.getPendingIntent(0,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// The message is both the collapsed text and, when mBigText is set, the expanded
				// big-text body.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						mContext)
						.setLargeIcon(lIcon)
						.setColor(Color.argb(255, 243, 111, 33))
						.setContentTitle(mTitle).setAutoCancel(true)
						.setPriority(Notification.PRIORITY_HIGH)
						.setSound(notificationSound)
						.setContentIntent(mContentIntent)
						.setContentText(mMessage);
				if (mBigText) {
					builder.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(mMessage));
				}
				// -1 is the unset marker, in which case the bundled app icon is used.
				if (mSmallIcon == -1)
					builder.setSmallIcon(R.drawable.mto_app_icon);
				else
					builder.setSmallIcon(mSmallIcon);
				// A null list, which setNotificationButton allows, adds no buttons; otherwise each
				// one becomes an action in list order.
				if (lNotificationButton != null) {
					for (int i = 0; i < lNotificationButton.size(); i++) {
						StyleNotificationButton item = lNotificationButton
								.get(i);
						builder.addAction(item.getDrawableIcon(),
								item.getText(), item.getPendingIntent());
					}
				}
				NotificationManager notificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = builder.build();

				//if Android version >= 5.0 then hide right icon on default notification
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
					// getIdentifier returns 0 when the framework has no right_icon id, and then
					// none of the views is changed.
					int rightIconId = mContext.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
					if (rightIconId != 0){
						if (notification.contentView != null){
							notification.contentView.setViewVisibility(rightIconId,View.GONE);
						}
						if (notification.headsUpContentView != null){
							notification.headsUpContentView.setViewVisibility(rightIconId,View.GONE);
						}
						if (notification.bigContentView != null){
							notification.bigContentView.setViewVisibility(rightIconId,View.GONE);
						}
					}
				}
				// Uses the same id 1 as StyleNotification, so either class replaces the other's
				// notification.
				notificationManager.notify(1, notification);

			}
		} catch (Exception e) {
			// Any exception while building or posting is only logged, and no notification appears.
			Log.d(Constants.VNG_LOGTAG, String.valueOf(e.getMessage()), e);
		}
	}

    public static StyleNotificationWithoutImage getInstance(Context context,String title,String message){
        // Double-checked creation under the class lock: a new object is made when none exists or
        // when the context, compared with equals, has changed.
        if (instance == null || !mContext.equals(context)){
            synchronized (StyleNotificationWithoutImage.class){
                if (instance == null || !mContext.equals(context)){
                    instance = new StyleNotificationWithoutImage(context,title,message);
                }
            }
        }
        // These settings are reset on every call, but mBigText keeps its earlier value until
        // setBigTextStyle changes it.
        mContext = context;
        mTitle = title;
        mMessage = message;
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
	 * @return StyleNotificationWithoutImage
	 */
	public StyleNotificationWithoutImage setBigTextStyle(boolean bigText) {
		StyleNotificationWithoutImage.mBigText = bigText;
		return this;
	}

	/**
	 * Set large icon
	 * 
	 * @param resourceId
	 *            : Large icon id
	 * @return StyleNotificationWithoutImage
	 */
	public StyleNotificationWithoutImage setLargeIcon(int resourceId) {
		StyleNotificationWithoutImage.mLargeIcon = resourceId;
		return this;
	}

	/**
	 * Set list button
	 * @param buttonList
	 * @return StyleNotificationWithoutImage
	 */
	public StyleNotificationWithoutImage setNotificationButton(
			List<StyleNotificationButton> buttonList) {
		StyleNotificationWithoutImage.lNotificationButton = buttonList;
		return this;
	}

	/**
	 * Set notification intent
	 * 
	 * @param pendingIntent
	 * @return StyleNotificationWithoutImage
	 */
	public StyleNotificationWithoutImage setNotificationIntent(Intent pendingIntent) {
		StyleNotificationWithoutImage.mNotificationIntent = pendingIntent;
		return this;
	}

	/**
	 * Set small icon
	 * 
	 * @param resourceId
	 *            : Small icon id
	 * @return StyleNotificationWithoutImage
	 */
	public StyleNotificationWithoutImage setSmallIcon(int resourceId) {
		StyleNotificationWithoutImage.mSmallIcon = resourceId;
		return this;
	}

	/**
	 * The arguments are ignored; execute reads only the static fields.
	 */
	private StyleNotificationWithoutImage(Context mContext, String mTitle,
			String mMessage) {
		super();
	}
}
