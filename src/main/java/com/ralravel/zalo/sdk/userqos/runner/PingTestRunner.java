package com.ralravel.zalo.sdk.userqos.runner;

import android.content.Context;

import com.ralravel.zalo.sdk.userqos.test.PingTest;
import com.ralravel.zalo.sdk.userqos.test.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings the test's host with the device's ping command and reports the replies and their average
 * time. No reply (or no ping command) fails the test.
 */
public class PingTestRunner extends TestRunner {
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    public PingTestRunner(Context context, Test test) {
        super(context, test);
    }

    public static boolean canRunTest(Test test) {
        return test instanceof PingTest;
    }

    /** The output lines of "ping -c count -W 2 [-t ttl] host" (ttl 0: the default). */
    static List<String> ping(String host, int count, int ttl) throws IOException {
        List<String> cmd = new ArrayList<String>();
        cmd.add("ping");
        cmd.add("-c");
        cmd.add(String.valueOf(count));
        cmd.add("-W");
        cmd.add("2");
        if (ttl > 0) {
            cmd.add("-t");
            cmd.add(String.valueOf(ttl));
        }
        cmd.add(host);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;)
                lines.add(line);
        } finally {
            p.destroy();
        }
        return lines;
    }

    @Override
    protected Map<String, Object> run(Test test) throws Exception {
        PingTest t = (PingTest) test;
        int received = 0;
        double total = 0;
        for (String line : ping(t.host, Math.max(1, t.count), 0)) {
            Matcher m = TIME.matcher(line);
            if (m.find()) {
                received++;
                total += Double.parseDouble(m.group(1));
            }
        }
        if (received == 0)
            throw new IOException("no reply from " + t.host);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("host", t.host);
        result.put("sent", Math.max(1, t.count));
        result.put("received", received);
        result.put("avgTime", total / received);
        return result;
    }
}
