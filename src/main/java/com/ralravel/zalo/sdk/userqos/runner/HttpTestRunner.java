package com.ralravel.zalo.sdk.userqos.runner;

import android.content.Context;

import com.ralravel.zalo.sdk.userqos.test.HttpTest;
import com.ralravel.zalo.sdk.userqos.test.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the test's URL and checks the status code and content length against the expected
 * ones (0: any). A status among endTestStatusCode ends the test.
 */
public class HttpTestRunner extends TestRunner {

    public HttpTestRunner(Context context, Test test) {
        super(context, test);
    }

    public static boolean canRunTest(Test test) {
        return test instanceof HttpTest;
    }

    @Override
    protected Map<String, Object> run(Test test) throws Exception {
        HttpTest t = (HttpTest) test;
        Response r = fetch(t.url, t.method, null);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("url", t.url);
        result.put("statusCode", r.statusCode);
        result.put("contentLength", r.body.length);
        result.put("passed", (t.expectedStatusCode == 0 || r.statusCode == t.expectedStatusCode)
                && (t.expectedContentLength == 0 || r.body.length == t.expectedContentLength));
        if (isEndCode(t.endTestStatusCode, r.statusCode))
            setCancelled(true);
        return result;
    }
}
