/*
 * Keeps one process-wide accessor for a private SharedPreferences file named ZG_PAY_CONFIG. The
 * file is opened from the application held by GlobalData on first use and cached afterwards. Every
 * read and write goes through getSharedPreferences, so while no application is set, getters fall
 * back to their defaults and setters return false. The UDID and GCM token are stored under keys
 * taken from string resources via GlobalData.getStringResource.
 */
package vn.zg.py.zmpsdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import vn.zg.py.zmpsdk.data.base.SingletonBase;

public class SharedPreferencesManager extends SingletonBase{
    private static SharedPreferencesManager mSharePreferencesManager = null;
    private SharedPreferences mCommonSharedPreferences = null;
    public static final String SHARE_PREFERENCES_NAME = "ZG_PAY_CONFIG";

    public static synchronized SharedPreferencesManager getInstance(){
        if(mSharePreferencesManager == null){
            mSharePreferencesManager = new SharedPreferencesManager();
        }
        return mSharePreferencesManager;
    }

    /**
     * Returns null without caching while GlobalData has no application, so a later call made after
     * the application is set still opens the file. Once opened, the same instance is reused.
     */
    public synchronized SharedPreferences getSharedPreferences(){
        if(GlobalData.getApplication() == null){
            return null;
        }
        else if(mCommonSharedPreferences!=null){
            return mCommonSharedPreferences;
        }

        mCommonSharedPreferences = GlobalData.getApplication().getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return mCommonSharedPreferences;
    }

    private boolean getBoolean(String key, boolean defValue){
        SharedPreferences sp = getSharedPreferences();
        if(sp != null){
            return sp.getBoolean(key, defValue);
        }
        return defValue;
    }

    private String getString(String key){
        SharedPreferences sp = getSharedPreferences();
        if(sp != null){
            return sp.getString(key, null);
        }
        return null;
    }

    public boolean setString(String key, String value){
        SharedPreferences sp = getSharedPreferences();
        if(sp != null){
            Editor editor = sp.edit();
            // commit writes synchronously, and its result, true on success, is returned to the
            // caller.
            return editor.putString(key, value).commit();
        }
        return false;
    }

    /**
     * The key is whatever GlobalData.getStringResource returns for this resource name, so changing
     * that resource's value changes where the UDID is read and written.
     */
    public boolean setUDID(String value) {
        return setString(GlobalData.getStringResource(Rs.string.zmpsdk_conf_gwinfo_udid), value);
    }

    public boolean setGcmToken(String value) {
        return setString(GlobalData.getStringResource(Rs.string.gcm_defaultSenderId), value);
    }

    public String getUDID() {
        return getString(GlobalData.getStringResource(Rs.string.zmpsdk_conf_gwinfo_udid));
    }

    public String getGCMToken() {
        return getString(GlobalData.getStringResource(Rs.string.gcm_defaultSenderId));
    }
}
