/*
 * Holds one parsed QoS configuration: the tests to run, app command ids, a tracking URL, a
 * checksum and an absolute expiry in milliseconds. parseConfig reads a server reply or cached JSON
 * and builds each data entry into a Test by reflection. toJSON writes the config back in a form
 * parseConfig can read again, which is how ConfigLoader caches it.
 */
package com.ralravel.zalo.sdk.userqos.config;

import com.ralravel.zalo.sdk.userqos.test.Test;
import com.ralravel.zalo.sdk.userqos.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {
    public int[] appCMDs;
    public String checksum;
    public long expireDate;
    public String trackingUrl;
    public List<Test> tests = new ArrayList<Test>();

    /**
     * Replaces tests and appCMDs only when ismodify is true; otherwise they keep their previous
     * values and only the expiry, tracking URL and checksum change. A missing checksum throws
     * JSONException before any field is touched.
     */
    public void parseConfig(JSONObject p, List<Class<? extends Test>> testClasses) throws JSONException {
        String tempChecksum = p.getString("checksum");
        boolean ismodify = p.optBoolean("ismodify", false);
        long expiredTime = p.optLong("expiredTime", 0);
        this.expireDate = p.optLong("expireDate", 0);
        String tracking = p.optString("trackingLink");
        JSONArray tempData = p.optJSONArray("data");
        JSONArray tempAppCmd = p.optJSONArray("app_cmds");
        if (ismodify) {
            ArrayList<Test> testsTemp = new ArrayList<Test>();
            if (tempData != null) {
                for (int j = 0; j < tempData.length(); ++j) {
                    int cmd;
                    Class<?> targetTestClasses;
                    JSONObject tempObject = tempData.getJSONObject(j);
                    cmd = tempObject.optInt("cmd", 0);
                    String tempClazzName = tempObject.optString("clazz", null);
                    // An explicit clazz name takes precedence over cmd. The class is loaded
                    // without being initialised and must extend Test.
                    if (tempClazzName != null && tempClazzName.length() > 0) {
                        targetTestClasses = null;
                        try {
                            Class<?> named = Class.forName(tempClazzName, false, Config.class.getClassLoader());
                            if (Test.class.isAssignableFrom(named)) {
                                targetTestClasses = named;
                            } else {
                                Log.w("Class " + tempClazzName + " is not a test class");
                            }
                        }
                        catch (Exception e) {
                            Log.e(e);
                        }
                    } else {
                        // find the registered test class whose static getCMD() matches the command
                        targetTestClasses = null;
                        Iterator<Class<? extends Test>> iterator = testClasses.iterator();
                        while (iterator.hasNext()) {
                            Class<?> cls = iterator.next();
                            try {
                                Method method = cls.getMethod("getCMD", new Class[0]);
                                method.setAccessible(true);
                                if (((Integer)method.invoke(null, new Object[0])) != cmd) continue;
                                targetTestClasses = cls;
                            }
                            catch (Exception e) {
                                Log.e(e);
                                continue;
                            }
                            break;
                        }
                    }
                    // An entry with no matching class, or whose (JSONObject) constructor fails, is
                    // skipped, so tests can be shorter than data.
                    if (targetTestClasses == null) {
                        Log.w("Could not found test class with cmd " + cmd);
                        continue;
                    }
                    try {
                        Constructor<?> constructor = targetTestClasses.getConstructor(JSONObject.class);
                        Test newTest = (Test)constructor.newInstance(tempObject);
                        testsTemp.add(newTest);
                    }
                    catch (Exception e) {
                        Log.e(e);
                    }
                }
            }
            this.tests = testsTemp;
            if (tempAppCmd != null) {
                this.appCMDs = new int[tempAppCmd.length()];
                for (int i = 0; i < tempAppCmd.length(); ++i) {
                    this.appCMDs[i] = tempAppCmd.optInt(i);
                }
            }
        }
        // A zero or absent expireDate falls back to expiredTime, in milliseconds from now; for
        // example expiredTime 3600000 gives one hour ahead. With both absent, the config counts as
        // expired by the next isConfigValid check.
        if (this.expireDate <= 0) {
            this.expireDate = System.currentTimeMillis() + expiredTime;
        }
        this.trackingUrl = tracking;
        this.checksum = tempChecksum;
    }

    /**
     * Always writes ismodify true and the absolute expireDate, so reparsing the cache rebuilds the
     * tests and keeps the original expiry instead of recomputing it.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("checksum", this.checksum);
        result.put("ismodify", true);
        result.put("expireDate", this.expireDate);
        result.put("trackingLink", this.trackingUrl);
        JSONArray tempData = new JSONArray();
        if (this.tests != null) {
            for (Test p : this.tests) {
                tempData.put(p.toJSON());
            }
        }
        result.put("data", tempData);
        JSONArray tempAppcmd = new JSONArray();
        if (this.appCMDs != null) {
            int[] arrn = this.appCMDs;
            int n = arrn.length;
            for (int i = 0; i < n; ++i) {
                int i2 = arrn[i];
                tempAppcmd.put(i2);
            }
        }
        result.put("app_cmds", tempAppcmd);
        return result;
    }

}
