/*
 * String constants for analytics event names, each a lowercase snake_case identifier.
 */
package com.elmetia.open;

public class KTAnalyticsEventNames {
    public static final String kKTAnalyticsEventInAppPurchase = "in_app_purchase";
    public static final String kKTAnalyticsEventVirtualEconomy = "virtual_economy";
    public static final String kKTAnalyticsEventLevelUp = "level_up";
    public static final String kKTAnalyticsEventScore = "score";
}
