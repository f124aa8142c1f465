/*
 * Builds an HTTP test from JSON: after Test reads the object, this adds the request method and
 * URL, the expected status code and content length, and an optional list of status codes.
 */
package com.ralravel.zalo.sdk.userqos.test;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTest extends Test {

    public static int getCMD() {
        return 1;
    }

    public String method = "";
    
    public String url = "";

    public int expectedContentLength;

    public int expectedStatusCode;

    public Integer[] endTestStatusCode;

    public HttpTest(JSONObject json) throws JSONException {
        super(json);

        JSONArray codes = json.optJSONArray("endTestStatusCode");
        // The array is left null when the key is missing, and non-numeric entries read as 0.
        if (codes != null) {
            endTestStatusCode = new Integer[codes.length()];
            for (int i = 0; i < codes.length(); i++) {
                endTestStatusCode[i] = codes.optInt(i);
            }
        }

        // Every read uses an opt getter, so a missing key gives 0 here and "" for the strings
        // below instead of throwing.
        expectedContentLength = json.optInt("expectedContentLength");

        expectedStatusCode = json.optInt("expectedStatusCode");

        method = json.optString("method", "");

        url = json.optString("url", "");

    }

}
