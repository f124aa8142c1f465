package com.ralravel.zalo.sdk.userqos.log;

import java.util.Map;

/**
 * Where test results go. TestManager sets trackingUrl from the config and params (the ids of
 * the device, SDK and user) before each writeLog.
 */
public abstract class LogWritter {
    public String trackingUrl;
    public Map<String, Object> params;

    public abstract void writeLog(Map<String, Object> log);

    public void start() {
    }

    public void stop() {
    }
}
