/*
 * Collects static helpers used by the login flow: device and screen facts, a delayed
 * usage-tracking send, parsing of an XML stream into stored app settings, a signing-key hash, a
 * server call that trades a social account id for a game session, and local caching of login data.
 * Values written by one helper are read by another: parse stores app ids and keys through
 * FileUtils, and MTOTracking later reads the tracking uid and account type through FileUtils as
 * well. Several methods catch exceptions and return null, an empty string or false instead of
 * throwing. The last three methods are instance methods; all the others are static.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ralravel.zalo.zalosdk.service.Foreground;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_GuestLoginListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.NativeSigner;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.corelogin.data.M6_LoginRequest;

public class Utilities {
	
	/**
	 * Name of a separate preferences file, used only by storeLastestSocial and kept apart from
	 * ShareReference's file.
	 */
	private static final String SOCIAL_LOGIN = "socialLogin";
	/**
	 * Sent as the "do" parameter of requestSession to select the server action.
	 */
	private static final String ACTION_SEND_USERID =  "Createv2.SendUserID";
	
	public static void MTOTracking (final Context context) {
		try {
			
			// Foreground state is read once, here; onFinish does not check it again, so leaving
			// the app during the countdown does not stop the send.
			boolean smg = Foreground.get().isForeground();
			System.out.println("======MTOTracking=====");
			System.out.println("======MTOTracking: isForeground " + smg);
			//neu dang o trong ung dung thi moi thuc hien viec log ve server
			if(smg) {
				// 5000 ms in total with a 1000 ms tick: onTick logs whole seconds left (4999 ms
				// prints 4), and onFinish runs once, about five seconds after start.
				CountDownTimer cdt = new CountDownTimer(5000,1000)
				{

					@Override
					public void onFinish() {
						try {
							String token = FileUtils.get(context,"MTO_TRACKING_UID");
							String accountType = FileUtils.get(context,"MTO_TRACKING_SOCIALTYPE");
							// Both stored values must exist; if either was never saved, nothing is
							// sent and nothing is logged.
							if(token != null && accountType != null){
								LogIUtils.sendLog(token, accountType, context, true);
								System.out.println("======MTOTracking: MTOTracking has done!");
							}
						} catch (Exception e) {
							System.out.println("======MTOTracking===== " + e.getMessage());
						}

					}
					@Override
					public void onTick(long millisUntilFinished) {
						System.out.println("======MTOTracking:" + millisUntilFinished/1000);
					}
				};
				cdt.start();
			}				
		} catch (Exception e) {
			System.out.println("Error in MTOTRACKING: " + e.getMessage());
		}
	}

	public static float convertDpToPixels(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi is an int, and dividing by 160f keeps the fraction: at 420 dpi the factor is
		// 2.625, so 10 dp gives 26.25 px, while at 160 dpi the factor is 1.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixels: at 480 dpi, 30 px gives 10 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static String getIMEI(Context context) {
		// Stays an empty string when the lookup throws, for example with a SecurityException when
		// the permission is missing; getDeviceId can also return null itself.
		String IMEI = "";
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = telephonyManager.getDeviceId();

		} catch (Exception e) {
			System.out.println("An error occurs in get IMEI: " + e.getMessage());
		}
		return IMEI;
	}

	public static int getScreenOrientation(Activity activity) {
		
		 int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		    DisplayMetrics dm = new DisplayMetrics();
		    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int width = dm.widthPixels;
		    int height = dm.heightPixels;
		    // The natural orientation is inferred from the current rotation and size. A 1080x1920
		    // phone at ROTATION_0 has height > width, takes the first branch and gets PORTRAIT;
		    // the same phone at ROTATION_90 reports 1920x1080, so width > height and it gets
		    // LANDSCAPE. A tablet measuring 1920x1080 at ROTATION_0 fails both tests and takes the
		    // second branch, giving LANDSCAPE; equal width and height also fall to the second
		    // branch. Because && binds tighter than ||, each rotation pair is tested only with its
		    // own size comparison.
		    int orientation;
		    // if the device's natural orientation is portrait:
		    if ((rotation == Surface.ROTATION_0
		            || rotation == Surface.ROTATION_180) && height > width ||
		        (rotation == Surface.ROTATION_90
		            || rotation == Surface.ROTATION_270) && width > height) {
		        switch(rotation) {
		            case Surface.ROTATION_0:
		                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		                break;
		            case Surface.ROTATION_90:
		                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		                break;
		            case Surface.ROTATION_180:
		                orientation =
		                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		                break;
		            case Surface.ROTATION_270:
		                orientation =
		                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		                break;
		            default:
		                Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to portrait.");
		                orientation =
		                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		                break;
		        }
		    }
		    // if the device's natural orientation is landscape or if the device
		    // is square:
		    else {
		        // Each rotation maps a quarter turn away from the first table, because rotation 0
		        // is already landscape on these devices.
		        switch(rotation) {
		            case Surface.ROTATION_0:
		                orientation =
		                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		                break;
		            case Surface.ROTATION_90:
		                orientation =
		                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		                break;
		            case Surface.ROTATION_180:
		                orientation =
		                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		                break;
		            case Surface.ROTATION_270:
		                orientation =
		                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		                break;
		            default:
		                Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to " +
		                        "");
		                orientation =
		                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		                break;
		        }
		    }
		    return orientation;
	}

	public static int getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();		
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    int s_width = metrics.widthPixels;
	    int s_height = metrics.heightPixels;		
		// Only the width in pixels is returned, for example 1080 for a 1080x1920 display.
		return s_width;
	}
	
	public static String getScreenResolutionForLog(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();		
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    int s_width = metrics.widthPixels;
	    int s_height = metrics.heightPixels;		
		// Width comes first, giving text such as "1080x1920".
		return s_width + "x" + s_height;
	}
	
	public static String getcurrentLang(){
		// The default locale's language code, such as "en" or "vi", with no region part.
		String language = Locale.getDefault().getLanguage();
		return language;
	}	
	
	public static boolean isShowProtectAccount(Context ctx){
		// TextUtils.isEmpty treats null and "" alike, so a missing IS_PROTECTED value returns
		// true; once a value is set, the result is true only while M6_LoginRequest finds no
		// "GU_VN" key.
		if(TextUtils.isEmpty(ShareReference.get(ctx, M6_LoginConstants.IS_PROTECTED)))
			return true;
		else
			return !M6_LoginRequest.checkKeyExist(ctx, "GU_VN");
	}

	public static void parse(Activity act, InputStream stream) {
		boolean done = false;
		// The loop body runs once: done is set true after the try, whether parsing finished or
		// threw.
		do {
			try {
				String name = null;
				String result = "";
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser parser = factory.newPullParser();
		        // A null encoding lets the parser detect it from the stream; the stream is not
		        // closed here.
		        parser.setInput(stream, null);
		        int eventType = parser.getEventType();
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		          name = parser.getName();
		          switch (eventType) {
		            case XmlPullParser.START_TAG:
		              if (name.equalsIgnoreCase("resources")) {

		              }
		              break;
		            case XmlPullParser.TEXT:
		              // result keeps the most recent text event, whitespace between tags included,
		              // and the next matching end tag stores it. For <gameID>42</gameID> the text
		              // "42" is stored; an empty <gameID></gameID> produces no text event, so the
		              // previous text, such as the line break before the tag, is stored instead.
		              result = parser.getText();
		              break;
		            case XmlPullParser.END_TAG:
		              // Tag names match case-insensitively; unknown tags are ignored, and a
		              // repeated tag overwrites the value stored for it earlier.
		              if (name.equalsIgnoreCase("zaloappid")) {
		                FileUtils.set(act, result, Constants.ZALO_APP_ID);
		              } else if (name.equalsIgnoreCase("appsecretkey")) {
		            	  FileUtils.set(act, result, Constants.ZALO_APP_SECRET);
		              }else if (name.equalsIgnoreCase("gameID")) {
		            	  FileUtils.set(act, result, Constants.GAMEID);
		              }else if (name.equalsIgnoreCase("serectkey")) {
		            	  FileUtils.set(act, result, Constants.SECRECTKEY_PAYMENT);
		              }else if (name.equalsIgnoreCase("paymentprivatekey1")) {
		            	  FileUtils.set(act, result, Constants.PAYMENTPRIVATE_KEY1);
		              }else if (name.equalsIgnoreCase("paymentappid")) {
		            	  FileUtils.set(act, result, Constants.PAYMENT_APP_ID);
		              }else if (name.equalsIgnoreCase("fbID")) {
		            	  FileUtils.set(act, result, Constants.FB_APPID);
		              }
		              else if (name.equalsIgnoreCase("googleclientid1")) {
			            	  FileUtils.set(act, result, "Client_Id_Web_App_Type");
			              }
		              break;
		            default:
		              break;
		          }
		          eventType = parser.next();
		        }

			} catch (XmlPullParserException e) {

				// A parse or read error stops the walk; values already stored for earlier tags
				// stay stored.
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			done = true;
		} while (!done);

	}

	public static String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			// getting application package name, as defined in manifest
			String packageName = context.getApplicationContext().getPackageName();
			// Retriving package info
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

			Log.e("Package Name=", context.getApplicationContext().getPackageName());

			// Each signing certificate is hashed with SHA-1 (the "SHA" algorithm name) and
			// Base64-encoded with flags 0, which adds a trailing line break. With several
			// signatures only the last hash is returned; if the lookup fails, the result is null.
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				key = new String(Base64.encode(md.digest(), 0));
				Log.e("Key Hash=", key);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Name not found", e1.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

		return key;
	}
	
	/**
	 * request a session for a social login user from the server
	 * @param mActivity
	 * @param ChannelType
	 * @param data
	 * @param socialToken
	 * @param listener
	 */
	public static void requestSession(final Context mActivity,
			String ChannelType, final String data, String socialToken, final M6_GuestLoginListener listener){
		// Sends a millisecond timestamp, a signature over timestamp, user id and channel type in
		// that order, an empty sessionID, the device id, the social token as "oauthcode" and this
		// action name; reordering signList changes the signature.
		final String action = ACTION_SEND_USERID;
		RequestParams params = new RequestParams();
		
		String mTimestamp = Long.toString(new Date().getTime());
		params.put("timestamp", mTimestamp);
		
		String[] signList = new String[3];
		signList[0] = mTimestamp;
		signList[1] = data;
		signList[2] = ChannelType;
		String sig = NativeSigner.buildSignature(signList);
		params.put("sig", sig);
		params.put("userID", data);
		params.put("sessionID", "");
		params.put("type", ChannelType);
		String deviceID = DevicesIDUtils.getUniquePsuedoID(mActivity.getApplicationContext());
		params.put("device_id", deviceID);
		params.put("oauthcode", socialToken);
		params.put("do", action);
		
		M6_HTTPModel.doPost(Constants.getURL(mActivity.getApplicationContext()), params, new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);
				JSONObject jObject;
				try {
					jObject = new JSONObject(data);
					// returnCode may be a number or numeric text; anything else throws and is
					// reported as "-3".
					int returnCode = Integer.parseInt(jObject
							.getString("returnCode"));
					if (returnCode == 1) {
						// getString returns the text of "data" whether the server sends an object
						// or a JSON string, so both forms parse here.
						String dataRes = jObject.getString("data");
						JSONObject jsonDataObject = new JSONObject(dataRes);
						// The user id is cut at the first '-': "12345-abc" gives "12345", and an
						// id with no '-' is kept whole.
						String userID = jsonDataObject.getString("userID").split("-")[0];
						int version_code = 0;
						String content = jsonDataObject.getString("userID") + "-"
								+ jsonDataObject.getString("sessionID");
						char[] tmp = content.toCharArray();
						for (int i = 0; i < tmp.length; i++) {
							tmp[i] += 100;
						}
						
						// On this path the second argument is always empty and version_code is
						// always 0.
						listener.onResult(userID, "",
								jsonDataObject.getString("sessionID"), version_code);
					} else {
						listener.onError(jObject.getString("returnCode"), jObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("-3", "Lỗi dữ liệu");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Network failures report the HTTP status code as text, together with a fixed
				// message.
				listener.onError(statusCode + "" , "Lỗi kết nối mạng");
			}
		});
	}
	
	/**
	 * Reads a manifest meta-data entry and returns it trimmed as text, so an integer value 123
	 * comes back as "123"; a missing key, missing meta-data or failed lookup gives null.
	 */
	public static String retrieveKey(Context context, String masterKey) {
		String vIMERchantID = null;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(masterKey);
				if (null != value)
					vIMERchantID = String.valueOf(value).trim();
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NullPointerException e) {
		}
		return vIMERchantID;
	}
	
	//create user cache -> for cache on server
	public static void storeChannelLogin(Context context, String UserID, String socialToken, String channel) {
		try {
			// Same JSON shape as ShareReference.storeCacheLogin, with the social token as
			// SessionID and ExpireTime set to the current time in seconds; it is stored through
			// FileUtils under the channel name, using the application context.
			JSONObject jsonValue = new JSONObject();
			jsonValue.put("UserID", UserID);
			jsonValue.put("SessionID", socialToken);
			System.out.println("Session ID cache stored");
			long mtime = System.currentTimeMillis()/ 1000;
			jsonValue.put("ExpireTime", mtime);
			FileUtils.set(context.getApplicationContext(),jsonValue.toString(), channel);
			
		} catch (Exception e) {
		}	
	}
	/**
	 * store the latest social login
	 * @param ctx
	 * @param acctype
	 * @param token
	 * @param channel
	 * @param sessionid
	 * @return true if the data was stored
	 */
	public static boolean storeLastestSocial(Context ctx, String acctype, String token, String channel, String sessionid) {
		// Writes four strings to the "socialLogin" file in one commit; true means commit was
		// reached without an exception, since commit's own result is not checked.
		boolean tmpBoo = false;
		try {
			SharedPreferences PrefFile = ctx.getSharedPreferences(SOCIAL_LOGIN, 0);
			SharedPreferences.Editor edit = PrefFile.edit();
			edit.putString("accType", acctype);
			edit.putString("token", token);
			edit.putString("userId", channel);
			edit.putString("channel", sessionid);
			edit.commit();
			tmpBoo = true;
		} catch (Exception e) {
		}
		return tmpBoo;
	}
	
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// insertImage adds the bitmap to the media store titled "Title" and returns its content
		// URI as text, or null on failure, in which case Uri.parse throws.
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	public String getRealPathFromURI(Activity ctx, Uri uri) {
		String result;
		// Expects a cursor with at least one row holding the DATA column; a null cursor, an empty
		// result or a missing column makes the calls below throw.
		Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		result = cursor.getString(idx);
		cursor.close();
		return result;
	}

	public String getpath() {
		// Builds a path to image.jpg at the root of external storage; new File does not create the
		// file, so the path may not exist.
		String path = Environment.getExternalStorageDirectory() + File.separator + "image.jpg";
		File sourceFile = new File(path);
		String imagePath = sourceFile.getAbsolutePath();		
		return imagePath;
	}
	
}
