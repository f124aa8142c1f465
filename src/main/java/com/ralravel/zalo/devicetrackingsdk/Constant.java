/*
 * Shared constants for the tracking SDK: a log tag, a version string, the tracking server's base
 * URL and key, endpoint paths, and default limits and intervals for storing and dispatching
 * events.
 */
package com.ralravel.zalo.devicetrackingsdk;

public class Constant {

    public static final String LOG_TAG = "ZDK";

    public static final String VERSION = "1.1.0826";

    public static final String TRK_BASE_URL = "https://tracking-api.example";

    public static final String TRK_SECRECT_KEY = "YOUR_SECRET_KEY";

    /**
     * Each endpoint path starts with a slash and carries no host, unlike the base URL above.
     */
    public static final String API_SDK_ID_URL = "/sdk/mobile/android";

    public static final String API_TRACKING_ID_URL = "/apps/mobile/android";

    public static final String API_APP_TRACKING_ID_URL = "/apps/mobile/explore/android";

    public static final String API_HARDWARE_ID_URL = "/id/mobile/android";

    public static final String API_DEVICE_ID_4ADS = "/zaid/mobile/android";

    public static final String API_OAUTH_STATS = "/oauth/mobile/android";

    public static final int DEFAULT_DISPATCH_MAX_COUNT_EVENT = 100;
    public static final int DEFAULT_MAX_EVENTS_STORED = 1000;
    public static final long DEFAULT_VALID_EVENTS = 2880000;

    //min - mili seconds
    public static final long DEFAULT_STORE_EVENTS_INTERVAL = 60000;
    /**
     * Values are in milliseconds, so 60000 is one minute, and this minimum of 10000 is ten
     * seconds.
     */
    public static final long MIN_STORE_EVENTS_INTERVAL = 10000;

    //min - mili seconds
    public static final long DEFAULT_DISPATCH_EVENTS_INTERVAL = 120000;
    public static final long MIN_DISPATCH_EVENTS_INTERVAL = 10000;


}
