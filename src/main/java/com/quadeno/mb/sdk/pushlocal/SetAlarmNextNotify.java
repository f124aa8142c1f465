/*
 * Schedules a LocalPushData alarm that fires LocalPushingNotiReceiver. Nothing is scheduled until
 * enableLocalPushNotification(true) is called, because the static flag starts false. The singleton
 * holds no state; all the work goes through static members.
 */
package com.quadeno.mb.sdk.pushlocal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class SetAlarmNextNotify {

    private static SetAlarmNextNotify singleton = new SetAlarmNextNotify();
    private static boolean mEnable = false;

    private SetAlarmNextNotify() {

    }

    public static void enableLocalPushNotification(boolean bEnable) {
        SetAlarmNextNotify.mEnable = bEnable;
    }

    public static SetAlarmNextNotify getInstance() {
        return singleton;
    }

    public static void run(Context ctx, LocalPushData data, long timer) {
        long nCurTime = System.currentTimeMillis();
        // Times more than one second in the past are skipped: with now=10000, timer 8999 is
        // dropped and 9001 is scheduled. The item's id is the request code, so each item has its
        // own alarm, and FLAG_UPDATE_CURRENT swaps in the new extras when an item is re-armed.
        if(mEnable && nCurTime - 1000 < timer) {
            Intent intent = new Intent(ctx, LocalPushingNotiReceiver.class);
            intent.putExtra("data", data);
            AlarmManager alarmManager = (AlarmManager) ctx
                    .getSystemService(ctx.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(ctx, data.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, timer, pendingIntent);
        }
    }

}
