/*
 * Turns a JSON test description into an HTTP content test: the JSON goes to the Test constructor
 * first, then the request method, URL and an optional list of status codes are copied into public
 * fields.
 */
package com.ralravel.zalo.sdk.userqos.test;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpContentTest extends Test {

    public static int getCMD() {
        return 2;
    }

    public String method = "";

    public String url = "";

    public Integer[] endTestStatusCode;

    public HttpContentTest(JSONObject json) throws JSONException {
        super(json);

        JSONArray codes = json.optJSONArray("endTestStatusCode");
        // Without the key the array stays null; entries that aren't numbers become 0 through
        // optInt.
        if (codes != null) {
            endTestStatusCode = new Integer[codes.length()];
            for (int i = 0; i < codes.length(); i++) {
                endTestStatusCode[i] = codes.optInt(i);
            }
        }

        method = json.optString("method", "");

        url = json.optString("url", "");

    }

}
