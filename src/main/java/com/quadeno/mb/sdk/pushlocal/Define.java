/*
 * Local-push constants: one day in milliseconds, and the limit at which notification ids wrap.
 */
package com.quadeno.mb.sdk.pushlocal;

public class Define {
    public static final long A_DAY = 86400000;
    public static final int MAX_NOTIFY = 1000;
}
