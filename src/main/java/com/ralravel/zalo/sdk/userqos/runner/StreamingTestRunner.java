package com.ralravel.zalo.sdk.userqos.runner;

import android.content.Context;

import com.ralravel.zalo.sdk.userqos.test.StreamingTest;
import com.ralravel.zalo.sdk.userqos.test.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the bytes start..end of the test's URL (all of it when both are 0) and reports the
 * speed, the lengths got and whether they are the expected ones (0: any).
 */
public class StreamingTestRunner extends TestRunner {

    public StreamingTestRunner(Context context, Test test) {
        super(context, test);
    }

    public static boolean canRunTest(Test test) {
        return test instanceof StreamingTest;
    }

    @Override
    protected Map<String, Object> run(Test test) throws Exception {
        StreamingTest t = (StreamingTest) test;
        long start = System.nanoTime();
        Response r = fetch(t.url, "GET", t.start == 0 && t.end == 0 ? null : "bytes=" + t.start + "-" + (t.end > 0 ? t.end : ""));
        long nanos = Math.max(1, System.nanoTime() - start);
        long total = r.body.length;
        if (r.contentRange != null && r.contentRange.contains("/")) {
            try {
                total = Long.parseLong(r.contentRange.substring(r.contentRange.lastIndexOf('/') + 1).trim());
            } catch (NumberFormatException e) {
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("url", t.url);
        result.put("statusCode", r.statusCode);
        result.put("contentLength", r.body.length);
        result.put("totalLength", total);
        result.put("speed", r.body.length * 1000000000L / nanos);
        result.put("passed", (t.expectedStatusCode == 0 || r.statusCode == t.expectedStatusCode)
                && (t.expectedContentLength == 0 || r.body.length == t.expectedContentLength)
                && (t.expectedTotalLength == 0 || total == t.expectedTotalLength));
        if (isEndCode(t.endTestStatusCode, r.statusCode))
            setCancelled(true);
        return result;
    }
}
