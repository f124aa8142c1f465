package vn.zg.py.zmpsdk.entity;

import com.google.gson.Gson;

/**
 * Base of the payment SDK's data classes, which travel as JSON.
 */
public abstract class DBaseEntity<T> {

	/**
	 * A new object of this class read from the JSON text.
	 */
	@SuppressWarnings("unchecked")
	public T fromJsonString(String json) {
		return (T) new Gson().fromJson(json, getClass());
	}
}
