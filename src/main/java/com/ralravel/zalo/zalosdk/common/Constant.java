/*
 * Central constants for the SDK: build flags, mobile network codes, result codes, a broadcast
 * action and its extra key, service URLs, activity request codes, payment steps and screen
 * descriptor strings. Nested static classes group related values. Some fields are plain static
 * rather than final, so code can reassign them at runtime.
 */
package com.ralravel.zalo.zalosdk.common;

@SuppressWarnings("unused")
public class Constant {

    public static final boolean IS_DEV = false;

    /**
     * Derived from IS_DEV, so with IS_DEV false this is true.
     */
    public static final boolean IS_TEST_REGISTER = !IS_DEV;

    /**
     * These three are not final, unlike most fields here, so they can be replaced at runtime.
     */
    public static String MOBI_MNO = "45201";
    public static String VINA_MNO = "45202";
    public static String VIETTEL_MNO = "45204";

    /**
     * Result codes run from 0 to 4, and each outcome has its own value.
     */
    public static final int RESULT_CODE_SUCCESSFUL = 0;
    public static final int RESULT_CODE_UNKNOWN_ERROR = 1;
    public static final int RESULT_CODE_CANCEL = 2;
    public static final int RESULT_CODE_REJECT = 3;
    public static final int RESULT_CODE_ZALO_NOT_LOGIN = 4;

    /**
     * The action name and the extra key below are kept side by side so that sender and receiver
     * use the same strings.
     */
    public static final String AUTHORIZATION_LOGIN_SUCCESSFUL_ACTION =
            "com.ralravel.zalo.action.ZALO_LOGIN_SUCCESSFUL_FOR_AUTHORIZATION_APP";
    public static final String EXTRA_AUTHORIZATION_LOGIN_SUCCESSFUL = "loginSuccessful";
    public static final String ZALO_PACKAGE_NAME = "com.ralravel.zalo";

    public static final String OAUTH_API_URL = "https://oauth.sdkhost.example/v2/mobile";
    public static final String OPEN_API_URL = "https://openapi.sdkhost.example/v2";

    public static final String PARAM_OAUTH_CODE = "code";
    public static final String PARAM_APP_ID = "app_id";

    public static final String PAYMENT_INFO_URL = "https://gw.credits.sdkhost.example/gw-info2";
    public static final String REGIS_NOTIFICATION_URL = "http://events-msg.sdkhost.example/noti-info";
    public static final String EVENT_MESS_URL = "http://events-msg.sdkhost.example/getmsg";
    public static final String ZPLUGIN_FEED_URL = "http://plugin.sdkhost.example/mobile-sharing";
    public static final String ZPLUGIN_FEED_URL_CALLBACK = "http://plugin.sdkhost.example/webview/callback";

    public static String PAYMENT_RES_VERSION = "2.0.0.";
    public static final String RES_URL = "https://gw.credits.sdkhost.example/configuration/getUpdate";

    public static final String UNKNOWN = "unknown";

    /**
     * The four request codes are distinct and each fits in 16 bits.
     */
    public static final int GOOGLE_AUTHENTICATE_REQUEST_CODE = 64727;
    public static final int FACEBOOK_AUTHENTICATE_REQUEST_CODE = 32665;
    public static final int ZALO_AUTHENTICATE_REQUEST_CODE = 64725;
    public static final int REQUEST_PERMISSION_REQUEST_CODE = 64726;

    public static final boolean LOCAL_RES = false;
    public static final String JSNAME = "zac_wpb";

    /**
     * Numeric page identifiers for one bank's account and OTP pages, one apart.
     */
    public static class BANK_PAGEID {
        public static final int VIB_ACCPAGE = 123435;
        public static final int VIB_OTPPAGE = 123436;
    }

    /**
     * The payment steps run 0, 1, 2 in input order: card, then account, then OTP.
     */
    public static class STEP_PAYMENT {
        public static final int INPUT_CARD = 0;
        public static final int INPUT_ACC = 1;
        public static final int INPUT_OTP = 2;
    }

    public static class KEYPREF {
        public static final String PAGE_ID = "pageId";
    }

    /**
     * Phone number and activation code for test registration, paired with IS_TEST_REGISTER.
     */
    public static final String TEST_REGISTER_PHONE_NUM = "0999666666";
    public static final String TEST_REGISTER_ACTIVE_CODE = "6666";

    /**
     * The screen classes hold lowercase text values rather than numbers, so they are compared as
     * strings.
     */
    public static class ScreenSize {
        public static final String SMALL = "small";
        public static final String NORMAL = "normal";
        public static final String LARGE = "large";
        public static final String XLARGE = "xlarge";
    }

    public static class ScreenFormat {
        public static final String NORMAL = "normal";
        public static final String LONG = "long";
    }

    public static class ScreenDensity {
        public static final String MEDIUM = "medium";
        public static final String HIGH = "high";
        public static final String LOW = "low";
    }

}
