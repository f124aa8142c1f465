package com.ralravel.zalo.sdk.userqos.runner;

import android.content.Context;

import com.ralravel.zalo.sdk.userqos.test.HttpContentTest;
import com.ralravel.zalo.sdk.userqos.test.Test;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the test's URL and reports what it got: status and content (its first 2000
 * characters). A status among endTestStatusCode ends the test.
 */
public class HttpContentTestRunner extends TestRunner {

    public HttpContentTestRunner(Context context, Test test) {
        super(context, test);
    }

    public static boolean canRunTest(Test test) {
        return test instanceof HttpContentTest;
    }

    @Override
    protected Map<String, Object> run(Test test) throws Exception {
        HttpContentTest t = (HttpContentTest) test;
        Response r = fetch(t.url, t.method, null);
        String content = new String(r.body, StandardCharsets.UTF_8);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("url", t.url);
        result.put("statusCode", r.statusCode);
        result.put("content", content.length() > 2000 ? content.substring(0, 2000) : content);
        if (isEndCode(t.endTestStatusCode, r.statusCode))
            setCancelled(true);
        return result;
    }
}
