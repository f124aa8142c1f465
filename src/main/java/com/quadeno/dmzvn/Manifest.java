/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.quadeno.dmzvn;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE ="com.quadeno.dmzvn.permission.C2D_MESSAGE";
    }
}
