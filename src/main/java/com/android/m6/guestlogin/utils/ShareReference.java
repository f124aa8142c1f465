/*
 * Wraps one private SharedPreferences file, named by FILE_STORAGE and opened with mode 0, as a
 * string key-value store for login data. The DATA key holds a single blob that writeFile writes
 * and that readFile and checkExist read. Every other method takes the key from its caller, so get,
 * getSes and getLastestSupport read what set, storeSes and storeCacheLogin wrote under the same
 * key. Writes use commit, so they finish before the method returns. Failures are swallowed:
 * readers answer null and writers answer false.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class ShareReference {
	
	/**
	 * Public so callers can open the same preferences file directly; changing it leaves every
	 * value already stored in the old file unread.
	 */
	public static final String	FILE_STORAGE	= ".338273";
	/**
	 * Fixed key for the writeFile/readFile blob; a caller passing this same key to set overwrites
	 * that blob.
	 */
	private static final String	DATA			= ".3382743";
	
	/**
	 * True when any string is stored under DATA, even an empty one; getString gives null only when
	 * the key is absent.
	 */
	public static boolean checkExist(Context ctx) {
		boolean isExist = false;
		SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
		String json = preferences.getString(DATA, null);
		if (json == null) {
			isExist = false;
		} else {
			isExist = true;
		}
		return isExist;
	}
	
	/**
	 * Same test for a caller-chosen key. A value of another type under the key makes getString
	 * throw ClassCastException, which is not caught here, whereas get returns null for it.
	 */
	public static boolean checkKeyExist(Context ctx, String key) {
		boolean isExist = false;
		SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
		String json = preferences.getString(key, null);
		if (json == null) {
			isExist = false;
		} else {
			isExist = true;
		}
		return isExist;
	}
	
	public static void cleanCacheLogin(Context ctx, String Key) {
		remove(ctx, Key);
	}
	
	/**
	 * Returns the stored string, or null when the key is missing or reading throws;
	 * getLastestSupport and getSes below behave identically.
	 */
	public static String get(Context ctx, String Key) {
		try {
			SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
			return preferences.getString(Key, null);
		} catch (Exception e) {
			return null;
		}
	}
	public static String getLastestSupport(Context ctx,String Key){
		try {
			SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
			return preferences.getString(Key, null);
		} catch (Exception e) {
			return null;
		}
	}
	public static String getSes(Context ctx,String Key){
		try {
			SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
			return preferences.getString(Key, null);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * write file -> keep user information
	 * @param context
	 * @param json
	 * @return true if the data was stored
	 */
	public static boolean writeFile(Context context, String json) {
		// tmpBoo turns true once commit is called without an exception; the boolean that commit
		// returns is not checked, so true means only that no exception occurred.
		boolean tmpBoo = false;
		try {
			SharedPreferences preferences = context.getSharedPreferences(FILE_STORAGE, 0);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(DATA, json);
			edit.commit();
			tmpBoo = true;
		} catch (Exception e) {
		}
		return tmpBoo;
	}
	
	public static String readFile(Context context) {
		String Identity = null;
		SharedPreferences preferences = context.getSharedPreferences(FILE_STORAGE, 0);
		String json = preferences.getString(DATA, null);
		if (json == null) {
			Identity = null;
		} else {
			Identity = json;
		}
		return Identity;
	}
	
	/**
	 * The value comes first and the key (Data) second; swapping them stores the data under the
	 * wrong name.
	 */
	public static boolean set(Context ctx, String value, String Data) {
		boolean tmpBoo = false;
		try {
			SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(Data, value);
			edit.commit();
			tmpBoo = true;
		} catch (Exception e) {
		}
		return tmpBoo;
	}
	public static boolean storeSes(Context ctx, String value, String Data) {
		boolean tmpBoo = false;
		try {
			SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(Data, value);
			edit.commit();
			tmpBoo = true;
		} catch (Exception e) {
		}
		return tmpBoo;
	}
	
	/**
	 * Removing a key that is not there changes nothing, and errors are swallowed, so callers get
	 * no signal either way.
	 */
	public static void remove(Context ctx, String Key) {
		try {
			SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
			SharedPreferences.Editor edit = preferences.edit();
			edit.remove(Key);
			edit.commit();
		} catch (Exception e) {
		}
	}
	/**
	 * store cache
	 * @param context
	 * @param UserID
	 * @param sessionid
	 * @param accountchanel
	 */
	public static void storeCacheLogin(Context context, String UserID, String sessionid, String accountchanel) {
		try {
			// Builds {"UserID", "SessionID", "ExpireTime"}, where ExpireTime is the Unix time of
			// storing in whole seconds (12345 ms becomes 12), and stores it under the channel name
			// passed as accountchanel.
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("UserID", UserID);
			jsonValue.put("SessionID", sessionid);
			long mtime = System.currentTimeMillis() / 1000;
			jsonValue.put("ExpireTime", mtime);
			ShareReference.set(context, jsonValue.toString(), accountchanel);
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * All three puts go out in the same commit, so they are applied together.
	 */
	public static boolean storeLoginInfomation(Context ctx, String acctype, String token, String channel) {
		boolean tmpBoo = false;
		try {
			SharedPreferences preferences = ctx.getSharedPreferences(FILE_STORAGE, 0);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("token", acctype);
			edit.putString("userId", token);
			edit.putString("channel", channel);
			edit.commit();
			tmpBoo = true;
		} catch (Exception e) {
		}
		return tmpBoo;
	}
}
