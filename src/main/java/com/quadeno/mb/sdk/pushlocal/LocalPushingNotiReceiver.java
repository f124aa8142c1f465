/*
 * Handles local-push alarms when they fire. onReceive takes the LocalPushData from the "data"
 * extra and builds a launch intent for the app. sendNotification then posts a big-text
 * notification, moves the item's timer one day forward and hands the item back to
 * SetAlarmNextNotify, so the item repeats daily while local push stays enabled. Notification ids
 * rotate through a counter stored with FileUtils under "Number_Notify", so successive pushes do
 * not replace one another.
 */
package com.quadeno.mb.sdk.pushlocal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.m6.guestlogin.utils.FileUtils;
import com.quadeno.mb.sdk.R;

import java.util.Date;

public class LocalPushingNotiReceiver extends BroadcastReceiver {
    private Context mContext;

    private String sid = "";
    private int id = 1;
    private String NUMBER_NOTIFY = "Number_Notify";

    /**
     * The launch activity is opened with CLEAR_TOP and SINGLE_TOP, so an existing instance is
     * reused.
     */
    private void sendLocalPushNoti(Context context, PackageManager pm, LocalPushData LocalPushData, String packageName) {

        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        sendNotification(context, launchIntent, LocalPushData);
    }

    private void sendNotification(Context context, Intent intent, LocalPushData localPushData) {

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.mto_app_icon);

        // The small icon is a transparent drawable and the app icon fills the large slot. The same
        // content serves as the collapsed text and the expanded big-text body.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.transparent)
                .setLargeIcon(bitmap)
                .setContentTitle(context.getString(R.string.app_name))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSound(soundUri)
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(localPushData.getContent()))
                .setContentText(localPushData.getContent());

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = mBuilder.build();

        // Hide the small icon shown at the right of the large icon
        if (Build.VERSION.SDK_INT >= 21) {
            // Looks up the platform's "right_icon" view id by name; 0 means it was not found. Each
            // RemoteViews may be null, so each one is checked before it is hidden.
            int idRIcon = context.getResources()
                    .getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
            if (idRIcon != 0) {
                if (note.contentView != null)
                    note.contentView.setViewVisibility(idRIcon, View.INVISIBLE);
                if (note.headsUpContentView != null)
                    note.headsUpContentView.setViewVisibility(idRIcon, View.INVISIBLE);
                if (note.bigContentView != null)
                    note.bigContentView.setViewVisibility(idRIcon, View.INVISIBLE);
            }
        }

        // Counter rotation: a stored 5 gives id 6, and a stored 1000 or more wraps to 1. The new
        // id is written back before posting, so the next alarm continues from it. If parsing
        // fails, id keeps its current value.
        sid = FileUtils.get(context, NUMBER_NOTIFY);
        try {
            if (Integer.valueOf(sid) >= Define.MAX_NOTIFY) {
                id = 1;
            } else {
                id = Integer.valueOf(sid) + 1;
            }
        } catch (Exception e) {
            Log.w("NumberFormatException: ", e.getMessage());
        }
        FileUtils.set(context, String.valueOf(id), NUMBER_NOTIFY);
        notificationManager.notify(id, note);

        // Re-arms the same item exactly 86400000 ms later; for example, an item that fired at
        // 09:00 is set for 09:00 the next day.
        localPushData.setTimer(localPushData.getTimer() + Define.A_DAY);
        if (BuildConfigDefine.DEBUG) {
            Date date = new Date(localPushData.getTimer());
            Toast.makeText(context, date.toString(), Toast.LENGTH_LONG).show();
        }
        // run is static and keyed by the item's id, so the new alarm replaces this item's previous
        // pending one.
        SetAlarmNextNotify.getInstance();
        SetAlarmNextNotify.run(context, localPushData, localPushData.getTimer());
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String pkg = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        Bundle extra = intent.getExtras();
        // SetAlarmNextNotify.run put the item under "data" when it set the alarm.
        LocalPushData data = extra.getParcelable("data");

        sendLocalPushNoti(mContext, pm, data, pkg);
    }
}
