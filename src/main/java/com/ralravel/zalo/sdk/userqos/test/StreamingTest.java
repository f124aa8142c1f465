/*
 * Builds a streaming test from JSON: after Test reads the object, this copies the URL, a start and
 * end value, the expected content length, total length and status code, and an optional list of
 * status codes into public fields.
 */
package com.ralravel.zalo.sdk.userqos.test;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamingTest extends Test {

    public static int getCMD() {
        return 6;
    }

    public String url = "";

    public long start;

    public long end;

    public Integer[] endTestStatusCode;

    public long expectedContentLength;

    public long expectedTotalLength;

    public int expectedStatusCode;

    public StreamingTest(JSONObject json) throws JSONException {
        super(json);

        JSONArray codes = json.optJSONArray("endTestStatusCode");
        // When the key is absent the array remains null; each non-numeric entry becomes 0.
        if (codes != null) {
            endTestStatusCode = new Integer[codes.length()];
            for (int i = 0; i < codes.length(); i++) {
                endTestStatusCode[i] = codes.optInt(i);
            }
        }

        // Lengths, start and end are read as long, so values beyond int range are kept; missing
        // keys yield 0.
        expectedTotalLength = json.optLong("expectedTotalLength");

        expectedContentLength = json.optLong("expectedContentLength");

        expectedStatusCode = json.optInt("expectedStatusCode");

        start = json.optLong("start");

        end = json.optLong("end");

        url = json.optString("url", "");

    }

}
