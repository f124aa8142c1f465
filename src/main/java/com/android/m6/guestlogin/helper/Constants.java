/*
 * Gathers the login SDK's shared keys, screen codes, tags and endpoint builders in one static
 * holder. Plain fields hold screen codes, log tags and lookup keys. The methods taking a Context
 * do one of two things: they return a fixed API endpoint, or they read a value from FileUtils
 * under one of the key fields, such as GAMEID or FB_APPID. Every per-game host and image address
 * is built from the value stored under GAMEID, so those addresses change with whatever game id has
 * been saved there.
 */
package com.android.m6.guestlogin.helper;

import android.content.Context;

import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.ShareReference;

public class Constants {
	/**
	 * Screen codes run from 2000 to 2006, and a new screen needs a value outside this run so it
	 * does not match an existing code.
	 */
	public static  final  int CUSTOMERSUPPORT_SCREEEN =  2001;
	public static  final  int LOGINUI_SCREEN =  2000;
	public static  final  int REGISTER_SCREEN =  2002;
	public static final int RECOVER_SCREEN = 2003;
	public static final int FORGOT_PASS_SCREEN = 2004;
	public static final int LOGIN_ZING_SCREEN = 2005;
	public static final int UPDATEINFO_SCREEN = 2006;
	
    public static String LOADING = "Loading . . .";
    public static String FB_LOGIN_TOKEN = "fbToken";
    public static String FB_EXPIRE_TIME = "fbExpiredTime";
    public static final String FB_EMAIL = "fbEmail";
    public static final String FB_TOKEN = "fbToken";
    private static String gameID = "";
    /**
     * GAMEID holds the lookup key, not the id itself; the id is read with FileUtils.get(context,
     * GAMEID), as GAMEID(Context) below does.
     */
    public static String GAMEID = "gameID";
    
    public static final String API = "handle_social_feature_with_api";
    public static final String UI = "handle_social_feature_with_ui";
    
    // url
    private static String URL_DEV(Context context) {
        return "https://login."+FileUtils.get(context,Constants.GAMEID)+".games.example/";
    }
    public static String WALLET_MEMCACHE(Context context) {
        // The three wallet addresses share the host wallet.<game id>.games.example and differ only
        // in the path, such as check_balance.php or web/check_ip.php.
        return "https://wallet."+FileUtils.get(context,Constants.GAMEID)+".games.example/check_memcache.php";
    }
    public static String WALLET_BALANCE(Context context) {
        return "https://wallet."+FileUtils.get(context,Constants.GAMEID)+".games.example/check_balance.php";
    }
    public static String WALLET_CHECK_IP(Context context) {
        return "https://wallet."+FileUtils.get(context,Constants.GAMEID)+".games.example/web/check_ip.php";
    }

    private static String URL_REAL(Context context) {
        return "https://login."+FileUtils.get(context,Constants.GAMEID)+".games.example/";
    }

    /**
     * From here the createUser and createGameSession endpoints are fixed strings on one shared API
     * host, and the game id plays no part in them.
     */
    public static  String URL_FBLOGIN(Context context) {return "https://api.login.example/api/login/createUser/facebook";};
    public static  String URL_GAMESESSIONFORFB(Context context) {
    	return "https://api.login.example/api/login/createGameSession/facebook";
    }
    /**
     * Returns the value stored under the key held in ZALO_APP_SECRET, which is declared further
     * down; being a method, it reads the stored value at each call.
     */
    public static String APP_SECRET(Context context){
		return FileUtils.get(context, Constants.ZALO_APP_SECRET);
	};
    public static String URL_ZALOLOGIN(Context context) {
        return "https://api.login.example/api/login/createUser/zalo";
    }
    public static String URL_GAMESESSIONFORZALO(Context context) {
        return "https://api.login.example/api/login/createGameSession/zalo";
    }
    public static String URL_GUESTLOGIN(Context context) {
        return "https://api.login.example/api/login/createUser/guest";
    }
    public static String URL_GAMESESSIONFORGUEST(Context context) {
        return "https://api.login.example/api/login/createGameSession/guest";
    }
    public static String URL_PROTECTACCOUNT(Context context) {
        return "https://api.login.example/api/login/mapGuestEmail";
    }
    public static String URL_ZINGID(Context context) {
        return "https://api.login.example/api/login/auth/zing";
    }

    public static String URL_GAMESESSIONFORZINGID(Context context) {
        return "https://api.login.example/api/login/createGameSession/zing";
    }

    public static String URL_EXTINFO(Context context) {
        return "https://api.login.example/api/login/updateExtInfo";
    }

    public static String URL_RECOVERY(Context context) {
        return "https://api.login.example/api/login/recoverGuestEmail";
    }

    public static String URL_CREATEUSERGOOGLE(Context context) {
        return "https://api.login.example/api/login/createUser/google";
    }

    public static String URL_CREATEGAMESESSIONFORGOOGLE(Context context) {
        return "https://api.login.example/api/login/createGameSession/google";
    }

    public static String URL_FORGETPASS(Context context) {
        return "https://api.login.example/api/login/forgetPassword";
    }

    public static final String CLIENT_ID_WEB_APP_TYPE = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    public static final String Client_Id_Web_App_Type = "Client_Id_Web_App_Type";

    /**
     * Reads through ShareReference, not FileUtils, using the key in the field of the same name;
     * CLIENT_ID_WEB_APP_TYPE above is a separate constant that this method does not read.
     */
    public static String Client_Id_Web_App_Type(Context context) {
        return ShareReference.get(context, Client_Id_Web_App_Type);
    }

    public static String GAMEID(Context context) {
        return FileUtils.get(context,GAMEID);
    }

    /**
     * getURL is the public entry point to the login base address and delegates to URL_REAL, so
     * changing that host means changing URL_REAL.
     */
    public  static  String getURL(Context context){
        return  URL_REAL(context);
    }
    //Login
    public static String FB_APPID = "fbID";
    public static String FB_APP_ID(Context context){
		return FileUtils.get(context, FB_APPID);
	};
	
	
    //Payment
    public static String PAYMENTPRIVATE_KEY1 = "payment_private_key1";
    /**
     * Payment getters follow the same pattern: the field holds the lookup key, and the method
     * returns FileUtils' value for it.
     */
    public static String PRIVATE_KEY_1 (Context context) {
		return FileUtils.get(context, PAYMENTPRIVATE_KEY1);
	};
	
    public static String SECRECTKEY_PAYMENT = "Secretkey_payment";
    public static String SECRETKEY_PAYMENT(Context context) {
		return FileUtils.get(context, SECRECTKEY_PAYMENT);
	};
    
    public static String ZALO_APP_ID = "appID";
    public static String ZALO_APP_ID(Context context){
		return FileUtils.get(context, ZALO_APP_ID);
	};
	
    public static String ZALO_APP_SECRET = "appsecret_key";
    
    
    public static String SENDER_ID = "sender_id";
    public static String PAYMENT_APP_ID = "paymentappid";
    public static long PAYMENT_APP_ID(Context context){
		// The stored value is text, so Long.parseLong throws NumberFormatException when it is
		// null, empty or not a decimal long; for example, "12345" gives 12345L.
		String str = FileUtils.get(context, PAYMENT_APP_ID);
		return Long.valueOf(Long.parseLong(str));
	};
    
    public static String LOGIN_CHANNEL = "login_channel";	
    public static final String ZALO_SOCIAL = "zalo_social";
    
    //Social
    public static final String ALL_FRIENDS = "all_friends_social";
    public static final String FB_CHANNEL = "FB_CHANNEL";
    public static final String GG_CHANNEL = "GG_CHANNEL";
    public static final String LINE_SOCIAL = "line_social";
    public static final String GUEST_CHANNEL = "GUEST_CHANNEL";
    public static final String FORCE_PROTECT_ACCOUNT = "force_protect_account";
    public static final String FORCE_PROTECT_ACCOUNT_ON_OFF = "force_protect";
    public static final String FORCE_PROTECT_ACCOUNT_COUNT_LOCAL = "force_protect_account_count_local";
    public static final String FORCE_PROTECT_ACCOUNT_COUNT = "force_protect_account_count";
    public static String IMAGE_WEB (Context context) {
        return "https://login."+FileUtils.get(context,GAMEID)+".games.example/images/button_web.png";
    }
    public static String IMAGE_WEB_RED (Context context) {
        return  "https://login."+FileUtils.get(context,GAMEID)+".games.example/images/button_web_reddot.png";
    }
    public static String IMAGE_FIRST_RED (Context context) {
        return  "https://login."+FileUtils.get(context,GAMEID)+".games.example/images/button_first_reddot.png";
    }
    public static final String SDK_SOURCE = "SDK-Source";
    public static String OS_NAME = "android";
    public static String IS_PROFILEGETTING = "FB_Profile_getting";
    public static final String TOTAL_COUNT_KEY = "total_count";
    public static final String FRIENDS_LIST_KEY = "data";
    public static final String APP_NON_USERS = "user_not_used_app";
    public static final String APP_USERS ="user_used_app" ;
    
    public static String COUNTRY_LOGIN = "country_login";
    public static String COUNTRY_KEY = "country";
    public static String COUNTRY_PAYMENT = "country_payment";
    public static String GAME_VERSION = "GAME_VERSION";
    /**
     * These country names are the keys that HashMapUti.getCountryCode maps to short codes; there
     * the other-country entry is keyed by COUNTRY_OTHER, which holds the same string as C_OTHER.
     */
    public static String C_VIETNAM = "vietnam";
    public static String C_SINGAPORE = "singapore";
    public static String C_THAILAN = "thailand";
    public static String C_MALAYSIA = "malaysia";
    public static String C_INDO = "indo";
    public static String C_OTHER = "other";
    public static String COUNTRY_OTHER = "other";

    /**
     * Both timeouts hold 15000 as separate fields, so changing one leaves the other as it is.
     */
    public static final int TIMEOUTS_REQUEST_NETWORK_DEFAULT = 15000;

    public static final int TIMEOUTS_DIALOG = 15000;
    //Tracking
    public static String KEY_DISPLAY_NAME = "displayName";
    public static final String LOGTAG = "VNG_TRACKING";
    public static String VNG_LOG = "VNG_LOG";
    public static final String RELEASE_DATE = "180112";
	public static final String HEADER_VALUE = "MTO_ANDROID_SDK ";
	public static final String NO_CACHE = "MTO_NO_CACHE";
	public static final String MTO_TRACKING_TYPE = "MTO_TRACKING_SOCIALTYPE";
	public static final String MTO_TRACKING_UID = "MTO_TRACKING_UID";
	public static final String MTO_ZING_NAME = "MTO_ZING_NAME";
	public static String AGE_VALIDATION = "MTO_AGE_VALIDATION";
    public static String VNG_LOGTAG = "VNG_SDK";
    /**
     * Appends the stored game id to a fixed prefix, giving each game its own key; for example, the
     * prefix plus "abc" gives "SOCIAL_LOGINabc".
     */
    public static String SOCIAL_LOGIN(Context context) {
        return "SOCIAL_LOGIN"+FileUtils.get(context, GAMEID);
    }
    public static String VNG_DEBUG_PAYMENT = "VNG_PAYMENT_DEBUG";
    public static final String LIST_CHANNEL_LOGIN = "list_channel_login";
    public static final String EXCEPTION_LOGIN_CASE = "MTO_EXCEPTION_LOGIN_CASE";
    
    public static final String IMAGE_FROM_CAPTURE = "image_from_capture_screen";
	public static final String IMAGE_FROM_STORAGE = "image_from_local_storage";
	public static final String LIST_SUPPORT_DATA = "list_support_data";
}
