package com.ralravel.zalo.sdk.userqos.test;

import org.json.JSONException;
import org.json.JSONObject;

public class PingTest extends Test {

    public static int getCMD() {
        return 3;
    }

    public String host = "";

    public int count;

    public PingTest(JSONObject json) throws JSONException {
        super(json);
        host = json.optString("host", "");
        count = json.optInt("count", 4);
    }
}
