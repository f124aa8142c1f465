/*
 * Keeps per-channel login data as strings in one private SharedPreferences file named by
 * FILE_STORAGE, opened with mode 0 (MODE_PRIVATE) on every access. storeChannelLogin packs the
 * login fields into a JSON string and writes it through set under the channel key. get and
 * checkKeyExist read entries back. clearcacheSocial drops one channel entry and the newest-channel
 * marker, and removeCacheLogin clears several channels and then logs out of the Facebook SDK.
 */
package vn.com.quadeno.corelogin.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.m6.guestlogin.helper.Constants;
import com.facebook.login.LoginManager;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class M6_LoginConstants {

    /**
     * Login channel IDs.
     */
    public static final String GU_VN = "GU_VN";
    public static final String ZL_VN = "ZL_VN";
    public static final String ZM_VN = "ZM_VN";
    public static final String FB_VN = "FB_VN";
    public static final String GG_VN = "GG_VN";

    // share_pref key.
    public static String ZINGID_THELASTEST_UID = "zingid_thelastest_userid";
    public static String NEWEST_LOGIN_CHANNEL = "THE_LASTEST_LOGIN_TYPE";
    public static String IS_PROTECTED = ".IS_PROTECTED";
    public static String FORCE_PROTECT_GUEST_ACCOUNT = ".2bc53241ea46deed40ea3d61878694fd";
    public static String AUTO_LOGIN_TYPE = ".62ccc48b9a3b3763135f5fdf02bb8748";
    public static String FORCE_UPDATE_INFO = ".f89f932b29ef14855738129f69485583";
    public static String EXT_INFO = ".EXT_INFO.VNG.MTO";
    public static String BYPASS = ".BYPASS.VNG.MTO";

    public static final String Z_USERNAME = "MTO_USN";
    public static final String Z_PW = "MTO_PW";

    protected static final String FILE_STORAGE = ".315f915464392a8c35b8a59b84166667";
    public static final String LOGIN_SHOW_UI = ".d7546133b1749881b651a4c148c54369";
    public static final String DIRECT_LOGIN = ".40b6457896533486442e0fd164f6a496";
    public static final String NORMAL_ZALO_LOGIN = ".04ed7569ddfbd3a895da1c94228bc287";
    public static final String DIRECT_ZALO_LOGIN = ".862fdca01d94776c00476baefaf3a1f1";
    public static final String ONLY_GUEST_LOGIN = ".bc9783a307f341dbb32a9f15e863b012";
    public static final String ONLY_ZINGID_API_LOGIN = ".5759960096cfe00e32b0a2e61748605d";
    public static final String ONLY_ZINGID_LOGIN = ".9c1665ce33ab2ef1ba1eabda3ebe3721";
    public static final String ONLY_ZALO_LOGIN = ".e9eea81023fdc4553d10c6af1967831a"; // chi login zalo

    /**
     * Starts null and is shared process-wide; a caller must assign a list before adding listeners
     * to it.
     */
    public static ArrayList<M6_LoginRequest.OnZaloLoginListener> observers = null;

    /**
     * Overwrites any earlier entry under pLoginType, since set replaces the whole string stored
     * under that key.
     */
    protected static void storeChannelLogin(Context pContext, String pUserID, String pSessionCode, String pOauthCode, String pLoginType, String socialCode) {
        try {
            JSONObject localJson = new JSONObject();
            localJson.put("UserID", pUserID);
            localJson.put("SessionID", pSessionCode);
            localJson.put("OauthCode", pOauthCode);
            // Stores the login moment in whole seconds, so integer division drops the
            // milliseconds: 123456 ms becomes 123.
            localJson.put("ExpireTime", System.currentTimeMillis()/1000);// lấy thời gian đăng nhập (unix timstamp)
            // A null socialCode removes the key from the JSONObject, so the stored string then has
            // no socialID field.
            localJson.put("socialID", socialCode);
            set(pContext, localJson.toString(), pLoginType);
        } catch (Exception ex) {
        }
    }

    /**
     * Removes the channel entry and then clears NEWEST_LOGIN_CHANNEL, because set with a null
     * string acts like remove.
     */
    protected static void clearcacheSocial(Context pContext, String pChannelID) {
        try {
            SharedPreferences settings = pContext.getSharedPreferences(FILE_STORAGE, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(pChannelID);
            // commit writes synchronously, so the removal is on disk before the newest-channel
            // marker is cleared.
            editor.commit();
            set(pContext, null, NEWEST_LOGIN_CHANNEL);

        } catch (Exception ex) {
            Log.d(Constants.VNG_LOGTAG, ex.getMessage());
        }
    }

    /**
     * Returns true once commit is reached without an exception, even if commit itself reports
     * failure; passing a null pString deletes the key.
     */
    protected static boolean set(Context pContext, String pString, String pPrefLoc) {
        boolean result = false;
        try {
            SharedPreferences settings = pContext.getSharedPreferences(FILE_STORAGE, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(pPrefLoc, pString);
            editor.commit();
            result = true;
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Returns null both when the key is absent and when reading throws, for example when the key
     * holds a non-string value.
     */
    public static String get(Context pContext, String pPrefLoc) {
        String result = null;
        try {
            SharedPreferences settings = pContext.getSharedPreferences(FILE_STORAGE, 0);
            result = settings.getString(pPrefLoc, null);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Unlike get, this has no try block, so exceptions from reading reach the caller. A key last
     * written as null was removed, so the result is false.
     */
    public static boolean checkKeyExist(Context pContext, String pPrefLoc) {
        boolean result = false;
        SharedPreferences settings = pContext.getSharedPreferences(FILE_STORAGE, 0);
        String data = settings.getString(pPrefLoc, null);
        if (data != null) {
            result = true;
        }
        return result;
    }


    /**
     * Only the ZL_VN, ZM_VN, FB_VN and GG_VN entries are cleared; GU_VN entries stay. Facebook
     * SDK logout runs last, so it is skipped if a step above throws.
     */
    public static void removeCacheLogin(Context pContext) {
        try {
            SharedPreferences settings = pContext.getSharedPreferences(FILE_STORAGE, 0);
            SharedPreferences.Editor editor = settings.edit();
            // Removes the marker up front, so it is already gone if a later clearcacheSocial call
            // throws.
            editor.remove(NEWEST_LOGIN_CHANNEL);
            editor.commit();

            clearcacheSocial(pContext, ZL_VN);
            clearcacheSocial(pContext, ZM_VN);
            clearcacheSocial(pContext, FB_VN);
            clearcacheSocial(pContext, GG_VN);

            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            System.out.println("Error: " + ex.getMessage());
        }
    }

}
