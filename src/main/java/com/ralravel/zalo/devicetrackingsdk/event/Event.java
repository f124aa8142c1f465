/*
 * Holds one tracked event: its action name, a millisecond timestamp and JSON params, built from
 * values or from a stored row.
 */
package com.ralravel.zalo.devicetrackingsdk.event;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
	private String action;
	private JSONObject params;
	private long timestamp;
	
	public Event() {
		
	}
	
	/**
	 * Expects column 0 as the time in text form, column 1 as the action and column 2 as JSON text.
	 * Bad JSON leaves params null, and non-numeric time text throws NumberFormatException.
	 */
	public Event(Cursor cursor) {
		this.timestamp = Long.parseLong(cursor.getString(0));
		this.action = cursor.getString(1);

		try {
			this.params = new JSONObject(cursor.getString(2));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Event(String action, long timestamp, JSONObject params) {
		this.action = action;
		this.timestamp = timestamp;
		this.params = params;
	}
	
	public String getAction() {
		return action;
	}
	
	public JSONObject getParams() {
		return params;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setParams(JSONObject params) {
		this.params = params;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
