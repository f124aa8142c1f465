package com.android.m6.guestlogin.listener;

/**
 * Interface uses to catch 'retry' & 'cancel' on popup.
 */
public abstract class M6_PermissionPopupListener {
    /**
     * Action take place when click 'retry' on popup.
     */
    public abstract void onRetry();

    /**
     * Action take place when click 'cancel' on popup.
     */
    public abstract void onCancel();
}
