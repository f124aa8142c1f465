/*
 * Loads the config on a background thread. A valid cached config is reported directly; otherwise
 * the server is queried with device details and TestManager's params, and the reply is parsed,
 * cached and reported. Listener callbacks are reposted to the main looper, so TestManager handles
 * results on the main thread. Removing a test also rewrites the cache.
 */
package com.ralravel.zalo.sdk.userqos.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralravel.zalo.sdk.userqos.test.Test;
import com.ralravel.zalo.sdk.userqos.util.HttpClientRequest;
import com.ralravel.zalo.sdk.userqos.util.Log;
import com.ralravel.zalo.sdk.userqos.util.QOSUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultConfigLoader
extends ConfigLoader {
    /**
     * Worker thread of the latest loadConfig call; further calls are ignored while it is alive.
     */
    Thread mThread;

    public DefaultConfigLoader(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public void loadConfig() {
        if (this.mThread != null && this.mThread.isAlive()) {
            return;
        }
        this.mThread = new Thread(new Runnable(){

            @Override
            public void run() {
                if (DefaultConfigLoader.this.isConfigValid()) {
                    Log.i("Config in cache still valid, use it");
                    DefaultConfigLoader.this.notifyListenerSuccess(DefaultConfigLoader.this.config);
                } else {
                    DefaultConfigLoader.this.loadFromServer();
                }
            }
        });
        this.mThread.start();
    }

    public void loadFromServer() {
        Log.i("Load config from server");
        JSONObject json = null;
        try {
            String url = "http://config.example/qos/get-list";
            String platform = QOSUtils.getPlatform();
            String deviceID = QOSUtils.getDeviceId(this.context);
            String deviceModel = QOSUtils.getDeviceModel();
            String connection = QOSUtils.getConnectionType(this.context);
            String networkCode = QOSUtils.getMobileNetworkCode(this.context);
            String osVersion = QOSUtils.getOSVersion();
            HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.GET, url);
            request.addQueryParams("appId", this.appId);
            request.addQueryParams("pl", platform);
            request.addQueryParams("dId", deviceID);
            request.addQueryParams("mod", deviceModel);
            request.addQueryParams("conn", connection);
            request.addQueryParams("mno", networkCode);
            request.addQueryParams("osv", osVersion);
            request.addQueryParams("sdv", "1.0.0907");
            // The last known checksum is sent when there is one. A reply with ismodify false then
            // keeps the cached tests and refreshes only expiry, tracking URL and checksum.
            if (this.config != null && this.config.checksum != null) {
                request.addQueryParams("checksum", this.config.checksum);
            }
            // Each TestManager param is sent as its string form, so lat 0.0 becomes "0.0".
            if (this.params != null) {
                Iterator<String> iterator = this.params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = this.params.get(key);
                    request.addQueryParams(key, String.valueOf(value));
                }
            }
            json = request.getJSON();
            // A missing or negative errorCode ends in the JSONException branch and reports -60001;
            // any other failure, such as a network error, reports -60000.
            int errorCode = json.getInt("errorCode");
            if (errorCode < 0) {
                throw new JSONException("Server return error: " + errorCode);
            }
            // Reuses the existing config so that a reply without changes keeps its tests.
            if (this.config == null) {
                this.config = new Config();
            }
            this.config.parseConfig(json, this.testClasses);
            this.saveConfigToCache();
            this.notifyListenerSuccess(this.config);
            return;
        }
        catch (JSONException e) {
            Log.e(e);
            this.notifyListenerFailure(-60001);
            return;
        }
        catch (Exception e) {
            Log.e(e);
            this.notifyListenerFailure(-60000);
            return;
        }
    }

    /**
     * Because the callback is posted, it runs later on the main thread, after loadFromServer has
     * returned.
     */
    @Override
    protected void notifyListenerFailure(final int errorCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable(){

            @Override
            public void run() {
                DefaultConfigLoader.super.notifyListenerFailure(errorCode);
            }
        });
    }

    @Override
    protected void notifyListenerSuccess(final Config config) {
        new Handler(Looper.getMainLooper()).post(new Runnable(){

            @Override
            public void run() {
                DefaultConfigLoader.super.notifyListenerSuccess(config);
            }
        });
    }

    @Override
    public void removeTest(Test p) {
        super.removeTest(p);
        this.saveConfigToCache();
    }

}
