/*
 * Forwards events and user properties to the bridge class com.elmetia.bridge.KTAnalytics through
 * ElmeTia.executeMethod, each Class array matching its argument array.
 */
package com.elmetia.open;

import java.util.Map;

public class KTAnalytics {
    public static void logEvent(String eventName, Map properties) {
        Object[] args = new Object[]{eventName, properties};
        ElmeTia.executeMethod("com.elmetia.bridge.KTAnalytics", "logEvent", new Class[]{String.class, Map.class}, args);
    }

    public static void setUserProperty(String propertyName, Object propertyValue) {
        Object[] args = new Object[]{propertyName, propertyValue};
        ElmeTia.executeMethod("com.elmetia.bridge.KTAnalytics", "setUserProperty", new Class[]{String.class, Object.class}, args);
    }
}
