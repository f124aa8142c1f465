/*
 * Static helpers that report device and network details as strings and convert Java maps and lists
 * into org.json values. The device helpers go through Android system services or Build fields and
 * return "" instead of throwing. The two toJSONObject overloads call each other recursively, so
 * nested maps and lists of any depth become nested JSON objects and arrays.
 */
package com.ralravel.zalo.sdk.userqos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QOSUtils {

    public static String getConnectionType(Context context) {
        NetworkInfo activeNetwork;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            // Only a connected network counts. A missing network, any other network type or an
            // exception all fall through to "".
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "mobile";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId(Context ctx) {
        return "";
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getMobileNetworkCode(Context ctx) {
        String mnc = "";
        TelephonyManager tel;
        try {
            tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the service lookup or the call leaves mnc as "".
            mnc = tel.getNetworkOperator();
        } catch (Exception e) {
        }

        return mnc;
    }

    public static String getOSVersion() {
        String s = "";
        try {
            // The SDK level is appended to "" to make it a string, so level 28 gives "28".
            s += Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }

        return s;
    }

    public static String getDeviceModel() {
        String s = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Avoids repeating the brand: manufacturer "Acme" with model "Acme X1" gives "Acme
            // X1", and model "X1" gives "Acme X1". The prefix check is case-sensitive.
            if (model.startsWith(manufacturer)) {
                s = model;
            } else {
                s = manufacturer + " " + model;
            }
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Compares with equals through the list view of the array and returns -1 when no element
     * matches.
     */
    public static <T> int indexOf(T[] array, T obj) {
        List<T> list = Arrays.asList(array);
        return list.indexOf(obj);
    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public static JSONObject toJSONObject(Map data) {
        JSONObject root = new JSONObject();
        try {
            Iterator i = data.keySet().iterator();
            while (i.hasNext()) {
                Object obj_key = i.next();
                // Keys that are not Strings are skipped.
                if (String.class.isAssignableFrom(obj_key.getClass())) {
                    String key = (String) obj_key;
                    Object value = data.get(key);
                    if (value != null && Map.class.isAssignableFrom(value.getClass())) {
                        Map vm = (Map) value;
                        root.put(key, toJSONObject(vm));
                    } else if (value != null && List.class.isAssignableFrom(value.getClass())) {
                        List vl = (List) value;
                        root.put(key, toJSONObject(vl));
                    } else {
                        // Scalars are stored as they are. A null value goes through put as well,
                        // and put with null removes the key instead of storing it.
                        root.put(key, value);
                    }
                }

            }
        } catch (Exception e) {
        }
        return root;
    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public static JSONArray toJSONObject(List data) {
        JSONArray root = new JSONArray();
        try {
            Iterator i = data.iterator();
            while (i.hasNext()) {
                Object value = i.next();
                if (value != null && Map.class.isAssignableFrom(value.getClass())) {
                    Map vm = (Map) value;
                    root.put(toJSONObject(vm));
                } else if (value != null && List.class.isAssignableFrom(value.getClass())) {
                    List vl = (List) value;
                    root.put(toJSONObject(vl));
                } else {
                    // Null and scalar elements are appended directly, so list order and length are
                    // preserved.
                    root.put(value);
                }
            }
        } catch (Exception e) {
        }
        return root;
    }
}
