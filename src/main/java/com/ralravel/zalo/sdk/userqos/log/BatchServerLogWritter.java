package com.ralravel.zalo.sdk.userqos.log;

import android.content.Context;
import android.text.TextUtils;

import com.ralravel.zalo.sdk.userqos.util.HttpClientRequest;
import com.ralravel.zalo.sdk.userqos.util.Log;
import com.ralravel.zalo.sdk.userqos.util.QOSUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Collects test results (each with the params of its run) and POSTs them to trackingUrl as one
 * JSON body {appId, logs:[...]}: the results written within BATCH_WINDOW of the first go
 * together, and stop sends what waits. Results the server did not take are sent with the next
 * batch.
 */
public class BatchServerLogWritter extends LogWritter {
    static final long BATCH_WINDOW = 1000;

    private final String appId;
    private final List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>();
    private boolean scheduled;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "QOS_LOG");
            t.setDaemon(true);
            return t;
        }
    });
    private final Runnable flush = new Runnable() {
        public void run() {
            flush();
        }
    };

    public BatchServerLogWritter(Context context, String appId) {
        this.appId = appId;
    }

    @Override
    public void writeLog(Map<String, Object> log) {
        Map<String, Object> entry = new HashMap<String, Object>(log);
        if (params != null)
            entry.putAll(params);
        synchronized (pending) {
            pending.add(entry);
            if (scheduled)
                return;
            scheduled = true;
        }
        worker.schedule(flush, BATCH_WINDOW, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stop() {
        worker.execute(flush);
    }

    private void flush() {
        List<Map<String, Object>> batch;
        synchronized (pending) {
            scheduled = false;
            if (pending.isEmpty() || TextUtils.isEmpty(trackingUrl))
                return;
            batch = new ArrayList<Map<String, Object>>(pending);
        }
        try {
            JSONArray logs = new JSONArray();
            for (Map<String, Object> entry : batch)
                logs.put(QOSUtils.toJSONObject(entry));
            HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, trackingUrl);
            request.addHeader("Content-Type", "application/json");
            request.setBody(new JSONObject().put("appId", appId).put("logs", logs).toString());
            if (request.getText() == null)
                return;
            synchronized (pending) {
                pending.removeAll(batch);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
