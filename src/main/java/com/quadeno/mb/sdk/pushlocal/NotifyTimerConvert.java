/*
 * Moves a timestamp's time of day onto today's date in the default time zone, using the Date
 * fields. For example, 08:30:15 on any earlier day becomes today at 08:30:15, with the
 * milliseconds dropped.
 */
package com.quadeno.mb.sdk.pushlocal;

import java.util.Date;

public class NotifyTimerConvert {
    public static long convert(long timestamp) {
        Date mTemDateReceiver = new Date(timestamp);
        Date mTemDateToDay = new Date(System.currentTimeMillis());
        Date currentDate = new Date(mTemDateToDay.getYear(), mTemDateToDay.getMonth(),
                mTemDateToDay.getDate(), mTemDateReceiver.getHours(),
                mTemDateReceiver.getMinutes(),
                mTemDateReceiver.getSeconds());
        long mTimeReceiver = currentDate.getTime();

        return mTimeReceiver;
    }
}
