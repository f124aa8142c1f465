/*
 * Turns incoming cloud messages into notifications the user can see. onHandleIntent runs on the
 * IntentService worker thread and sorts the intent by its GCM message type. Send errors,
 * deleted-on-server reports and ordinary messages each become a text that is passed to
 * sendNotification, which hands it to StyleNotificationWithoutImage with the app name as title.
 * Once the extras are handled, the intent goes to GcmBroadcastReceiver.completeWakefulIntent,
 * which releases the wake lock the receiver took when it started this service.
 */
package com.quadeno.mb.sdk.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quadeno.mb.sdk.R;
import com.quadeno.mb.sdk.custom.StyleNotificationWithoutImage;

import java.util.ArrayList;

public class GCMNotificationIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCMNotificationIntentService";

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    /**
     * The name passed to IntentService is used for its worker thread.
     */
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    /**
     * Drops empty text and the literal "null", which is what "" + extras.get("message") yields
     * when the extra is absent. Any exception while building the notification is logged under
     * Constants.VNG_LOGTAG and swallowed, so a failed notification does not take down the service.
     */
    private void sendNotification(String msg) {
        try {
            if (!TextUtils.isEmpty(msg) && !msg.equalsIgnoreCase("null")) {
                Log.d(TAG, "Preparing to send notification...: " + msg);
                mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                final String background = getPackageName();
                Intent applicationIntent;
                PackageManager manager = getPackageManager();
                // Tapping the notification opens the app's launch activity; CLEAR_TOP with
                // SINGLE_TOP brings a running instance forward instead of stacking a new copy.
                applicationIntent = manager.getLaunchIntentForPackage(background);

                applicationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                Uri soundUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        applicationIntent, 0);

                ArrayList<Object> notificationsAll = new ArrayList<Object>();

                // StyleNotificationWithoutImage builds and posts the notification, with the app
                // name as title and msg as body; big-text style is switched on before execute().
                StyleNotificationWithoutImage simpleNotification = StyleNotificationWithoutImage
                        .getInstance(getApplicationContext(),
                                getString(R.string.app_name), msg);

                simpleNotification.setBigTextStyle(true);
                simpleNotification.execute();

                Log.d(TAG, "Notification sent successfully.");
            }


        } catch (Exception e) {
            Log.d(Constants.VNG_LOGTAG, String.valueOf(e.getMessage()), e);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any message types not
             * handled here are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 3; i++) {
                    Log.i(TAG,
                            "Working... " + (i + 1) + "/5 @ "
                                    + SystemClock.elapsedRealtime());
                    try {
                        // Each pass blocks the worker thread for one second, so a regular message
                        // is shown after about three seconds. An interrupt is ignored and the loop
                        // carries on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
                // After the simulated work, the "message" extra is posted. A missing extra becomes
                // "null" and is then dropped by sendNotification.
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification("" + extras.get("message"));
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


}
