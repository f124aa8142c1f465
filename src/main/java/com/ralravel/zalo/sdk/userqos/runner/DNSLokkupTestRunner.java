package com.ralravel.zalo.sdk.userqos.runner;

import android.content.Context;

import com.ralravel.zalo.sdk.userqos.test.DNSLookupTest;
import com.ralravel.zalo.sdk.userqos.test.Test;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the test's host and reports its addresses.
 */
public class DNSLokkupTestRunner extends TestRunner {

    public DNSLokkupTestRunner(Context context, Test test) {
        super(context, test);
    }

    public static boolean canRunTest(Test test) {
        return test instanceof DNSLookupTest;
    }

    @Override
    protected Map<String, Object> run(Test test) throws Exception {
        String host = ((DNSLookupTest) test).host;
        List<String> addresses = new ArrayList<String>();
        for (InetAddress a : InetAddress.getAllByName(host))
            addresses.add(a.getHostAddress());
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("host", host);
        result.put("addresses", addresses);
        return result;
    }
}
