package com.ralravel.zalo.zalosdk.core.helper;

import android.os.Build;

import org.json.JSONObject;

import java.util.Map;

public class Utils {

	/** True before Android 4.0 (API 14), which has no ActivityLifecycleCallbacks. */
	public static boolean belowSandwich() {
		return Build.VERSION.SDK_INT < 14;
	}

	/** The map's entries as a JSON object; a null map gives an empty object. */
	public static JSONObject mapToJSONObject(Map<String, String> map) {
		return map == null ? new JSONObject() : new JSONObject(map);
	}
}
