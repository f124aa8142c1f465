package vn.zg.py.zmpsdk.utils;

import com.google.gson.Gson;

public class GsonUtils {

	public static String toJsonString(Object value) {
		return new Gson().toJson(value);
	}
}
