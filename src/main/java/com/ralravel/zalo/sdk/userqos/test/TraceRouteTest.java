package com.ralravel.zalo.sdk.userqos.test;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceRouteTest extends Test {

    public static int getCMD() {
        return 4;
    }

    public String host = "";

    public int maxHops;

    public TraceRouteTest(JSONObject json) throws JSONException {
        super(json);
        host = json.optString("host", "");
        maxHops = json.optInt("maxHops", 30);
    }
}
