/*
 * One scheduled local notification: its list index as id, its text, and its trigger time in
 * wall-clock milliseconds. It is Parcelable so it can ride as the "data" extra of an alarm intent
 * and be read back by LocalPushingNotiReceiver. All three values travel as one string array,
 * written and read in the same order.
 */
package com.quadeno.mb.sdk.pushlocal;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class LocalPushData implements Parcelable {
    int mId;
    String sContent;
    long timer;

    public LocalPushData(int id, String content, long timestamp) {
        mId = id;
        sContent = content;
        timer = timestamp;
    }

    /**
     * Reverses writeToParcel: slot 0 is the id, slot 1 the content and slot 2 the timer. A number
     * that fails to parse is logged, and that field stays 0.
     */
    public LocalPushData(Parcel in) {
        String[] data = new String[3];
        in.readStringArray(data);
        try {
            mId = Integer.parseInt(data[0]);
        } catch (NumberFormatException e) {
            Log.w("NumberFormatException: ", e.getMessage());
        }
        sContent = data[1];
        try {
            timer = Long.parseLong(data[2]);
        } catch (NumberFormatException e) {
            Log.w("NumberFormatException: ", e.getMessage());
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getContent() {
        return sContent;
    }

    public void setContent(String sContent) {
        this.sContent = sContent;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order here must match the slots read by the Parcel constructor.
        dest.writeStringArray(new String[]{String.valueOf(mId), sContent, String.valueOf(timer)});
    }

    /**
     * Bundle.getParcelable uses this CREATOR to rebuild instances from the alarm intent's extras.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public LocalPushData createFromParcel(Parcel in) {
            return new LocalPushData(in);
        }

        public LocalPushData[] newArray(int size) {
            return new LocalPushData[size];
        }
    };

}
