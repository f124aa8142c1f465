package com.ralravel.zalo.sdk.userqos.runner;

import android.content.Context;

import com.ralravel.zalo.sdk.userqos.test.Test;
import com.ralravel.zalo.sdk.userqos.util.Log;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one test on the calling thread and tells the listener its result. Each subclass has a
 * static canRunTest(Test) that says which tests it runs, and a (Context, Test) constructor.
 */
public abstract class TestRunner {
    /** The network failed (no connection, no answer, unknown host). */
    public static final int ERROR_NETWORK = -1;
    /** The test could not run for another reason. */
    public static final int ERROR_RUN = -2;

    protected final Context context;
    private final Test test;
    private volatile boolean cancelled;
    private TestRunnerListener listener;

    public TestRunner(Context context, Test test) {
        this.context = context;
        this.test = test;
    }

    public static boolean canRunTest(Test test) {
        return false;
    }

    /** The result's entries beside "cmd", "ts" and "time", which execute adds. */
    protected abstract Map<String, Object> run(Test test) throws Exception;

    public void execute() {
        if (cancelled)
            return;
        long start = System.currentTimeMillis();
        Map<String, Object> result = null;
        int error = 0;
        try {
            result = new HashMap<String, Object>(run(test));
        } catch (IOException e) {
            Log.e(e);
            error = ERROR_NETWORK;
        } catch (Exception e) {
            Log.e(e);
            error = ERROR_RUN;
        }
        if (listener == null)
            return;
        if (result == null) {
            listener.onFailRunTest(this, error);
            return;
        }
        result.put("cmd", test.cmd);
        result.put("ts", start);
        result.put("time", System.currentTimeMillis() - start);
        listener.onSuccessRunTest(this, result);
    }

    public Test getTest() {
        return test;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setTestRunnerListener(TestRunnerListener listener) {
        this.listener = listener;
    }

    /** An HTTP answer: status, headers of interest and body. */
    protected static class Response {
        public int statusCode;
        public String contentRange;
        public byte[] body;
    }

    /** Fetches url (through the sdk.server setting) with the method ("" is GET) and an optional Range header. */
    protected static Response fetch(String url, String method, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpClientRequest.route(url)).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method == null || method.length() == 0 ? "GET" : method.toUpperCase());
            if (range != null)
                conn.setRequestProperty("Range", range);
            Response r = new Response();
            r.statusCode = conn.getResponseCode();
            r.contentRange = conn.getHeaderField("Content-Range");
            InputStream in = r.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;)
                    out.write(buf, 0, n);
                in.close();
            }
            r.body = out.toByteArray();
            return r;
        } finally {
            conn.disconnect();
        }
    }

    /** True when the code is one of the codes that end the test. */
    protected static boolean isEndCode(Integer[] endCodes, int code) {
        if (endCodes != null)
            for (Integer c : endCodes)
                if (c != null && c == code)
                    return true;
        return false;
    }
}
