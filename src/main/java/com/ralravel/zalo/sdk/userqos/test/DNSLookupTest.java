package com.ralravel.zalo.sdk.userqos.test;

import org.json.JSONException;
import org.json.JSONObject;

public class DNSLookupTest extends Test {

    public static int getCMD() {
        return 5;
    }

    public String host = "";

    public DNSLookupTest(JSONObject json) throws JSONException {
        super(json);
        host = json.optString("host", "");
    }
}
