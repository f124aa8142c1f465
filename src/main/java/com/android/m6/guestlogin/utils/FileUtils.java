/*
 * Reads and writes small values in private SharedPreferences files: most keys live in
 * FILE_STORAGE, the latest social login in the file named by Constants.SOCIAL_LOGIN(ctx),
 * event-button values in EVENT_BUTTON, and three cached login entries in ZALO_LOGIN_SOCIAL. Most
 * readers return null, 0 or false when a value is missing or reading throws, and writers swallow
 * exceptions. Every write uses commit, so it is written synchronously before the method returns.
 * The Facebook helpers keep token and expiry in FILE_STORAGE and also install them as the Facebook
 * SDK's current access token.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.json.JSONObject;

/* <pre>
 * Maintain the information in the SharePrefrenceFile
 * </pre>
 *
 */
public class FileUtils {

	public static final String FILE_STORAGE = ".338273";

	/**
	 * Key of the one blob that writeFile stores, readFile returns and checkExist tests.
	 */
	private static final String DATA = ".3382743";

	private static final String EVENT_BUTTON = "eventbutton";

	/**
	 * Preferences file touched only by clearcacheSocial in this class.
	 */
	private static final String ZALO_LOGIN_SOCIAL = ".5a616c6f4c6f67696e536f6369616c";

	public static final String SOCIALID = "socialID";

	public static boolean checkExist(Context context) {
		SharedPreferences sharedPres;
		sharedPres = context.getSharedPreferences(FILE_STORAGE,
				context.MODE_PRIVATE);
		return sharedPres.getString(DATA, null) != null;
	}

	public static boolean checkKeyExist(Context ctx, String key) {
		SharedPreferences sharedPres;
		sharedPres = ctx.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE);
		return sharedPres.getString(key, null) != null;
	}

	/**
	 * Same check as checkKeyExist, but against the social-login file.
	 */
	public static boolean checkKeyExistLogin(Context ctx, String key) {
		SharedPreferences sharedPres;
		sharedPres = ctx.getSharedPreferences(Constants.SOCIAL_LOGIN(ctx),
				ctx.MODE_PRIVATE);
		return sharedPres.getString(key, null) != null;
	}

	/**
	 * Removes three fixed keys and ignores any failure; other keys in that file stay.
	 */
	public static void clearcacheSocial(Context ctx) {
		try {
			SharedPreferences.Editor sharedEditor = ctx
					.getSharedPreferences(ZALO_LOGIN_SOCIAL, ctx.MODE_PRIVATE)
					.edit();

			sharedEditor.remove("oauthcode");
			sharedEditor.remove("userId");
			sharedEditor.remove("channel");
			sharedEditor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Same lookup as getSes; null when the key is missing or reading throws.
	 */
	public static String get(Context ctx, String key) {
		try {
			SharedPreferences sharedPres;
			sharedPres = ctx
					.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE);
			return sharedPres.getString(key, null);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getEventButtonInfo(Context ctx, String key) {
		try {
			SharedPreferences sharedPres;
			sharedPres = ctx.getSharedPreferences(EVENT_BUTTON,
					ctx.MODE_PRIVATE);
			return sharedPres.getString(key, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return The json object
	 */
	public static JSONObject getFbData(Context context) {
		// A missing token reads as null and a missing expiry as 0, so an object comes back even
		// when nothing was saved; null is returned only when building it throws.
		JSONObject fbData = null;
		try {
			String fbToken;
			long fbExpiredTime;

			fbToken = getSes(context, Constants.FB_LOGIN_TOKEN);
			fbExpiredTime = getLong(context, Constants.FB_EXPIRE_TIME);

			System.out.println("fbExpiredTime = " + fbExpiredTime);

			fbData = new JSONObject();
			fbData.put(Constants.FB_LOGIN_TOKEN, fbToken);
			fbData.put(Constants.FB_EXPIRE_TIME, fbExpiredTime);
		} catch (Exception e) {
			fbData = null;
		}

		return fbData;
	}

	public static String getLastestSupport(Context ctx, String key) {
		try {
			SharedPreferences sharedPres;
			sharedPres = ctx.getSharedPreferences(
					Constants.SOCIAL_LOGIN(ctx), ctx.MODE_PRIVATE);
			return sharedPres.getString(key, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns 0 for a missing key or a failure, so a stored 0 cannot be told apart from nothing
	 * stored.
	 */
	public static long getLong(Context ctx, String key) {
		try {
			SharedPreferences sharedPres;
			sharedPres = ctx.getSharedPreferences(FILE_STORAGE,
					ctx.MODE_PRIVATE);
			return sharedPres.getLong(key, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getSes(Context ctx, String key) {
		try {
			SharedPreferences sharedPres;
			sharedPres = ctx
					.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE);
			return sharedPres.getString(key, null);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getsocialID(Context ctx) {
		// The empty string survives only when reading throws; a missing key gives null.
		String _socialID = "";
		try {
			String key = SOCIALID;
			SharedPreferences sharedPres;
			sharedPres = ctx
					.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE);
			_socialID = sharedPres.getString(key, null);
		} catch (Exception e) {

		}
		return _socialID;

	}

	public static String readFile(Context ctx) {
		SharedPreferences sharedPres;
		sharedPres = ctx.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE);
		String content = sharedPres.getString(DATA, null);
		return (content == null) ? null : content;
	}

	/**
	 * Clears the four entries storeLastestSocial writes, in one commit.
	 */
	public static void remove(Context ctx, String key) {
		try {
			SharedPreferences.Editor sharedEditor = ctx
					.getSharedPreferences(Constants.SOCIAL_LOGIN(ctx),
							ctx.MODE_PRIVATE).edit();
			sharedEditor.remove("accType");
			sharedEditor.remove("token");
			sharedEditor.remove("userId");
			sharedEditor.remove("channel");
			sharedEditor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Deletes any single key from FILE_STORAGE, not only session entries.
	 */
	public static void removeOldSessionID(Context ctx, String key) {
		try {
			SharedPreferences.Editor sharedEditor = ctx
					.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE)
					.edit();
			sharedEditor.remove(key);
			sharedEditor.commit();
		} catch (Exception e) {

		}

	}

	/**
	 * The token and expiry are stored before the SDK token is built; since every exception is
	 * swallowed, a failure while building it leaves the stored values in place.
	 */
	public static void saveFbData(Context context, String fbToken,
			long fbExpiredTime) {
		try {
			System.out.println("store fbExpiredTime = " + fbExpiredTime);

			storeSes(context, fbToken, Constants.FB_LOGIN_TOKEN);
			storeLong(context, fbExpiredTime, Constants.FB_EXPIRE_TIME);
			// new Date reads fbExpiredTime as milliseconds since the epoch, so callers must pass
			// milliseconds, not seconds.
			AccessToken fbAccessToken = new AccessToken(fbToken,Constants.FB_APP_ID(context), "", null, null,
					AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, new Date(fbExpiredTime),null);
			AccessToken.setCurrentAccessToken(fbAccessToken);
		} catch (Exception e) {
		}
	}

	public static void saveSocialID(Context ctx, String socialID) {
		try {
			System.out.println("socialID:" + socialID);
			SharedPreferences sharedPres = ctx.getSharedPreferences(
					FILE_STORAGE, ctx.MODE_PRIVATE);
			SharedPreferences.Editor sharedEditor = sharedPres.edit();

			sharedEditor.putString(SOCIALID, socialID);
			sharedEditor.commit();
		} catch (Exception e) {
			Log.d("VNG_TRACKING",
					"Error in save socialID: " + e.getMessage());
		}
	}

	/**
	 * Value comes before key, as in setEventButtonInfo, storeLong and storeSes; returns true once
	 * commit has been called and false only when an exception is thrown.
	 */
	public static boolean set(Context ctx, String value, String key) {
		try {
			SharedPreferences.Editor sharedEditor = ctx
					.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE)
					.edit();
			sharedEditor.putString(key, value);
			sharedEditor.commit();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean setEventButtonInfo(Context ctx, String value,
			String key) {
		try {
			SharedPreferences.Editor sharedEditor = ctx
					.getSharedPreferences(EVENT_BUTTON, ctx.MODE_PRIVATE)
					.edit();
			sharedEditor.putString(key, value);
			sharedEditor.commit();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Saves the user id, session id and save time as one JSON string in FILE_STORAGE, under the
	 * key passed as name, through set.
	 */
	public static void storeChannelLogin(Context ctx, String userID,
			String sessionID, String name) {
		try {
			JSONObject admissionResult = new JSONObject();
			admissionResult.put("UserID", userID);
			admissionResult.put("SessionID", sessionID);
			// Seconds since the epoch, e.g. 12,345,678 ms becomes 12,345; ExpireTime therefore
			// holds the save time itself.
			admissionResult.put("ExpireTime",
					Long.valueOf((System.currentTimeMillis() / 1000)));
			set(ctx.getApplicationContext(), admissionResult.toString(), name);
		} catch (Exception e) {

		}
	}

	/**
	 * Overwrites all four social-login entries in one commit; remove clears the same four.
	 */
	public static boolean storeLastestSocial(Context ctx, String accType,
			String token, String userId, String channel) {
		try {
			SharedPreferences.Editor sharedEditor = ctx
					.getSharedPreferences(Constants.SOCIAL_LOGIN(ctx),
							ctx.MODE_PRIVATE).edit();
			sharedEditor.putString("accType", accType);
			sharedEditor.putString("token", token);
			sharedEditor.putString("userId", userId);
			sharedEditor.putString("channel", channel);
			sharedEditor.commit();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean storeLong(Context ctx, long value, String key) {
		try {
			SharedPreferences.Editor sharedEditor = ctx
					.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE)
					.edit();
			sharedEditor.putLong(key, value);
			sharedEditor.commit();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean storeSes(Context ctx, String value, String key) {
		try {
			SharedPreferences.Editor sharedEditor = ctx
					.getSharedPreferences(FILE_STORAGE, ctx.MODE_PRIVATE)
					.edit();
			sharedEditor.putString(key, value);
			sharedEditor.commit();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean writeFile(Context ctx, String content) {
		boolean _result = false;
		try {
			SharedPreferences.Editor sharedEditor = ctx.getSharedPreferences(
					FILE_STORAGE, ctx.MODE_PRIVATE).edit();
			sharedEditor.putString(DATA, content);
			sharedEditor.commit();
			_result = true;
		} catch (Exception e) {
		}
		return _result;
	}

	/**
	 * Looks up an r.string resource by its name.
	 * 
	 * @param context
	 *            the context
	 * @param name
	 *            the name
	 * @return the value of the r.string resource
	 */
	public String getStringResourceByName(Context context, String name) {
		// Unlike the rest of the class, this and getURLFromAssetsFile are instance methods and
		// need a FileUtils object.
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "string",
				packageName);
		// getIdentifier returns 0 when no string of that name exists, and getString then throws
		// Resources.NotFoundException, which is not caught here.
		return context.getResources().getString(resId);
	}

	/**
	 * Reads the assets file and returns its lines joined together.
	 * 
	 * @param context
	 *            the context
	 * @param fileName
	 *            the file name
	 * @return the content of the assets file, or "" on error
	 */
	public String getURLFromAssetsFile(Context context, String fileName) {
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(fileName);
			try {
				// Uses the platform default charset, which is UTF-8 on Android.
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				StringBuffer sbuf = new StringBuffer();
				String readString;
				while ((readString = br.readLine()) != null) {
					// readLine strips line breaks and none are added back, so lines a and b come
					// out as ab.
					sbuf.append(readString);
				}
				return sbuf.toString();
			} finally {
				// Runs on both the normal return and an exception; the readers wrap this same
				// stream and are not closed separately.
				is.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as a missing asset, prints the trace and yields an empty string.
			return "";
		}
	}
}
