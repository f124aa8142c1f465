/*
 * Base class for config sources. It keeps the current Config, restores it from SharedPreferences
 * at construction, saves it back after changes and reports results to a ConfigLoaderListener.
 * Subclasses implement loadConfig and report through notifyListenerSuccess or
 * notifyListenerFailure. TestManager fills params, testClasses and configListener before calling
 * loadConfig.
 */
package com.ralravel.zalo.sdk.userqos.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralravel.zalo.sdk.userqos.test.Test;
import com.ralravel.zalo.sdk.userqos.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ConfigLoader {
    private static final String ZUQ_CONFIG_JSON_KEY = "zuq_config_json_v2";
    private static final String ZUQ_CONFIG_KEY = "zuq_config_v2";
    public final String appId;
    public Config config;
    protected final Context context;
    public ConfigLoaderListener configListener;
    public Map<String, Object> params;
    public List<Class<? extends Test>> testClasses;

    public ConfigLoader(Context context, String appId) {
        this.appId = appId;
        this.context = context;
        this.loadConfigFromCache();
    }

    /**
     * A config is usable only while its expiry is in the future and less than seven days away. For
     * example, expiry in one day is valid, while expiry in eight days or one minute ago is not.
     */
    public boolean isConfigValid() {
        if (this.config == null) {
            return false;
        }
        if (this.config.expireDate <= System.currentTimeMillis()) {
            return false;
        }
        // expiry more than seven days ahead is treated as invalid
        if (this.config.expireDate - System.currentTimeMillis() >= 604800000L) {
            return false;
        }
        return true;
    }

    public abstract void loadConfig();

    /**
     * Runs from the constructor, before TestManager assigns testClasses. Any parse failure
     * discards the cached config, leaving config null so that isConfigValid asks for a fresh load.
     */
    public void loadConfigFromCache() {
        Log.v("Load config from cache!");
        SharedPreferences sharedPref = this.context.getSharedPreferences("zuq_config_v2", 0);
        String tempConfig = sharedPref.getString("zuq_config_json_v2", null);
        if (tempConfig != null && tempConfig.length() != 0) {
            try {
                JSONObject json = new JSONObject(tempConfig);
                this.config = new Config();
                this.config.parseConfig(json, this.testClasses);
            }
            catch (Exception e) {
                this.config = null;
                Log.e(e);
            }
        }
    }

    protected void notifyListenerFailure(int errorCode) {
        if (this.configListener != null) {
            this.configListener.onFailLoadConfig(errorCode);
        }
    }

    protected void notifyListenerSuccess(Config p) {
        if (this.configListener != null) {
            this.configListener.onSuccessLoadConfig(p);
        }
    }

    /**
     * Replaces the test list with a changed copy so iterators over the old list are unaffected;
     * the change is not persisted here.
     */
    public void removeTest(Test p) {
        if (this.config != null) {
            ArrayList<Test> temp = new ArrayList<Test>(this.config.tests);
            temp.remove(p);
            this.config.tests = temp;
        }
    }

    /**
     * commit writes synchronously on whatever thread calls this method.
     */
    public void saveConfigToCache() {
        Log.v("Save config " + this.config + " to cache!");
        if (this.config != null) {
            try {
                String tempConfig = this.config.toJSON().toString();
                Log.v("config: " + tempConfig);
                SharedPreferences sharedPref = this.context.getSharedPreferences("zuq_config_v2", 0);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("zuq_config_json_v2", tempConfig);
                editor.commit();
            }
            catch (Exception e) {
                Log.e(e);
            }
        }
    }

}
