/*
 * Takes the config from a JSON object given at construction and handles it synchronously on the
 * calling thread. It uses the same errorCode check, parsing, caching and error codes as
 * DefaultConfigLoader. Without JSON it reports the cached config if that is still valid, and
 * -60001 otherwise.
 */
package com.ralravel.zalo.sdk.userqos.config;

import android.content.Context;

import com.ralravel.zalo.sdk.userqos.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONConfigLoader
extends ConfigLoader {
    private JSONObject json;

    public JSONConfigLoader(Context context, String appId, JSONObject json) {
        super(context, appId);
        this.json = json;
    }

    @Override
    public void loadConfig() {
        try {
            if (this.json == null) {
                if (this.isConfigValid()) {
                    this.notifyListenerSuccess(this.config);
                } else {
                    this.notifyListenerFailure(-60001);
                }
            } else {
                // The same object is parsed again on every loadConfig call.
                int errorCode = this.json.getInt("errorCode");
                if (errorCode < 0) {
                    throw new JSONException("Server return error: " + errorCode);
                }
                if (this.config == null) {
                    this.config = new Config();
                }
                this.config.parseConfig(this.json, this.testClasses);
                this.saveConfigToCache();
                this.notifyListenerSuccess(this.config);
            }
        }
        catch (JSONException e) {
            Log.e(e);
            this.notifyListenerFailure(-60001);
        }
        catch (Exception e) {
            Log.e(e);
            this.notifyListenerFailure(-60000);
        }
    }
}
