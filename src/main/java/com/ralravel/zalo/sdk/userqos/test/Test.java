package com.ralravel.zalo.sdk.userqos.test;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One network test of the server's config. Each subclass has a static getCMD() with the command
 * number the config gives it, and a constructor taking the test's JSON.
 */
public abstract class Test {
    private final JSONObject json;

    public int cmd;

    /** Seconds between two runs; 0 runs the test once. */
    public long period;

    /** The time (seconds since 1970) after which the test no longer runs. */
    public long endDate;

    public Test(JSONObject json) throws JSONException {
        this.json = json;
        cmd = json.optInt("cmd");
        period = json.optLong("period");
        endDate = json.optLong("endDate");
    }

    /** The test's JSON with its class name under "clazz", so a cached config finds the class again. */
    public JSONObject toJSON() throws JSONException {
        return new JSONObject(json.toString()).put("clazz", getClass().getName());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + json;
    }
}
