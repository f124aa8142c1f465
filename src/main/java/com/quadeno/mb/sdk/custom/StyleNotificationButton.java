/*
 * Holds one notification action button: its icon resource id, its label and the PendingIntent
 * fired on tap. Both notification builders read these buttons in list order.
 */
package com.quadeno.mb.sdk.custom;

import android.app.PendingIntent;

public class StyleNotificationButton {
    private int mDrawableIcon;
    private String mText;
    private PendingIntent mPendingIntent;

    /**
     * Values are stored as given, with no null checks.
     */
    public StyleNotificationButton(int mDrawableIcon, String mText, PendingIntent pendingIntent) {
        this.mDrawableIcon = mDrawableIcon;
        this.mText = mText;
        this.mPendingIntent = pendingIntent;
    }

    public int getDrawableIcon() {
        return mDrawableIcon;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    public String getText() {
        return mText;
    }

    public void setDrawableIcon(int mPicture) {
        this.mDrawableIcon = mPicture;
    }

    public void setPendingIntent(PendingIntent mPendingIntent) {
        this.mPendingIntent = mPendingIntent;
    }

    public void setText(String mTitle) {
        this.mText = mTitle;
    }
}
