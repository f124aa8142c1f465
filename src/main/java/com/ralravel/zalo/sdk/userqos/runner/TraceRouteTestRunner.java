package com.ralravel.zalo.sdk.userqos.runner;

import android.content.Context;

import com.ralravel.zalo.sdk.userqos.test.Test;
import com.ralravel.zalo.sdk.userqos.test.TraceRouteTest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the route to the test's host with pings of growing TTL: each hop is the address that
 * answers (or "*"), until the host itself answers or maxHops is reached. No answer at all fails
 * the test.
 */
public class TraceRouteTestRunner extends TestRunner {
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^ :]+)");

    public TraceRouteTestRunner(Context context, Test test) {
        super(context, test);
    }

    public static boolean canRunTest(Test test) {
        return test instanceof TraceRouteTest;
    }

    @Override
    protected Map<String, Object> run(Test test) throws Exception {
        TraceRouteTest t = (TraceRouteTest) test;
        List<String> hops = new ArrayList<String>();
        boolean reached = false, answered = false;
        for (int ttl = 1; ttl <= t.maxHops && !reached; ttl++) {
            String hop = "*";
            for (String line : PingTestRunner.ping(t.host, 1, ttl)) {
                Matcher m = FROM.matcher(line);
                if (m.find()) {
                    hop = m.group(1);
                    reached = line.contains("time=");
                    answered = true;
                    break;
                }
            }
            hops.add(hop);
        }
        if (!answered)
            throw new IOException("no route to " + t.host);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("host", t.host);
        result.put("hops", hops);
        result.put("reached", reached);
        return result;
    }
}
