/*
 * Posts a system notification that opens a named activity when tapped. The small icon is looked up
 * by resource name, the activity class is loaded by name through reflection, and the tap intent is
 * wrapped in a one-shot pending intent. The notification is then built, given default sound,
 * vibration and lights, and posted under the caller's id.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class Cocos2dxNotification {
    public static void doNotify(Context context, String className, String ticker, String title, String content, int id){
        // getIdentifier returns 0 when the package has no mipmap resource named icon.
        int iconId = context.getResources().getIdentifier("icon", "mipmap", context.getPackageName());
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
        nb.setSmallIcon(iconId);
        nb.setTicker(ticker);
        nb.setContentTitle(title);
        nb.setContentText(content);
        nb.setAutoCancel(true);
        try{
            Log.v("MyService", className);
            Log.v("MyService", Class.forName(className).toString());
            // Class.forName throws ClassNotFoundException when className cannot be loaded; the
            // catch below then prints the trace and nothing is posted.
            Intent appIntent = new Intent(context, Class.forName(className));
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity
            // forward instead of stacking a new one.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_ONE_SHOT);
            nb.setContentIntent(appPendingIntent);
            
            Notification n = nb.build();
            // defaults is assigned first and then ORed, so sound, vibration and lights are all
            // enabled together.
            n.defaults = Notification.DEFAULT_SOUND;
            n.defaults |= Notification.DEFAULT_VIBRATE;
            n.defaults |= Notification.DEFAULT_LIGHTS;
            
            Log.v("MyService", "notify 1" + id);

            // Posting with an id that is already showing replaces that notification.
            nm.notify(id, n);
            Log.v("MyService", "notify 2"+ className);
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
