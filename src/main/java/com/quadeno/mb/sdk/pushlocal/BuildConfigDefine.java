/*
 * Global debug switch; when it is true, the local-push receiver toasts each rescheduled alarm
 * time.
 */
package com.quadeno.mb.sdk.pushlocal;

public class BuildConfigDefine {
    public static boolean DEBUG;
}
