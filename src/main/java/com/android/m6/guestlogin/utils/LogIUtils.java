/*
 * Gathers device, app and attribution details and reports them, either by posting request
 * parameters to the URL from Constants.getURL or by forwarding purchase, installation and
 * registration events to AppsFlyer. The log senders share one pattern: read the Android ID, start
 * GGAID, pull stored values such as GCM_ID and GAID through FileUtils, add build and SDK details,
 * the referrer and the CHANNEL property from MTO.properties, then post with nested retry
 * listeners. The static AdId is filled by the GGAID background thread and read by each sender,
 * which falls back to the GAID value saved earlier. sendBootStrap keeps a timer policy in session
 * storage under NETWORK_CONNECTION_POLICY, with a default when the reply can't be used.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_Receiver;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.RequestParams;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

import vn.com.quadeno.mto.sdk.MTO_EmulatorDetector;

/**
 * All members are static; the only mutable shared state is AdId, written by GGAID threads and read
 * by the senders.
 */
public class LogIUtils {
	/**
	 * Kept as a string in milliseconds because sendBootStrap writes it straight into session
	 * storage as the fallback timer policy.
	 */
	public static String INTERNAL_CHECK_NETWORK_CONNECTION_POLICY = "300000"; // 5 minutes
	/**
	 * Session-storage key under which sendBootStrap saves the timer policy, whether it came from
	 * the server or is the default above.
	 */
	public static String INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR = "NETWORK_CONNECTION_POLICY";
	/**
	 * Advertising ID cached by the GGAID thread; it stays empty until such a thread has finished
	 * in this process, which is why each sender falls back to the GAID value in session storage.
	 */
	private static String AdId = "";
	
	/**
	 * Looks up the advertising ID on a new thread so the caller returns at once; the log senders
	 * call it before building their parameters but never wait for it, so the current request may
	 * carry the value from an earlier lookup.
	 */
	private static void GGAID(final Context ctx) {
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	            try {
	                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
	                // Saved both in memory and, below, in session storage under GAID, so a later
	                // process start has a value before its own lookup completes.
	                AdId = adInfo.getId();
	                adInfo.isLimitAdTrackingEnabled(); 
	                FileUtils.storeSes(ctx, AdId, "GAID");
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }).start();
	}
	
	/**
	 * Reports a purchase to AppsFlyer as an af_purchase event, passing the four caller strings
	 * unchanged; any exception is logged rather than thrown, so a tracking failure never reaches
	 * the purchase flow.
	 */
	public static void SendAFLogTracking(Context ctx, String afRevenue, String afContentType, String afContentId, String afCurrency){
		try {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_revenue", afRevenue);
			eventValue.put("af_content_type", afContentType);
			eventValue.put("af_content_id", afContentId);
			eventValue.put("af_currency", afCurrency);
			AppsFlyerLib.getInstance().trackEvent(ctx, "af_purchase", eventValue);
			Log.d(Constants.VNG_LOGTAG, "AFInAppEventType.PURCHASE: sent");
		} catch (Exception e) {
			Log.e(Constants.VNG_LOGTAG, "ERROR_AFInAppEventType.PURCHASE: "+e.getMessage());
		}
	}
	
	/**
	 * Posts a Timer.startTime request; both callbacks are empty, so the response is ignored and
	 * nothing is stored or retried.
	 */
	public static void checkNetWork(Context ctx) {
		RequestParams params = new RequestParams();
		params.put("do", "Timer.startTime");
        params.put("os", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("device_os", "android");
        params.put("package_name", ctx.getApplicationContext().getPackageName()); 
        
        // If the AppsFlyer lookup throws, an empty appFlyer_id is sent so the parameter is still
        // present.
        try {
            final String appsFlyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
            params.put("appFlyer_id", appsFlyer_id);
        } catch (Exception e) {
            params.put("appFlyer_id", ""); 
        } 
		// The device clock in milliseconds at the moment of the call.
		params.put("start_time", Long.toString(System.currentTimeMillis()));
				

		System.out.println(Constants.getURL(ctx)+"?"+params.toString());
		// Uses the timeout variant with 5 as its first argument, where the other senders call
		// plain doPost.
		M6_HTTPModel.doPostWithTimeOut(5, Constants.getURL(ctx), params, new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
			}  
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,
					Throwable e) {
			}
		});
	}
	
	/**
	 * Asks the server for the timer policy and saves it under NETWORK_CONNECTION_POLICY; each
	 * callback path writes a value, so once a response or failure arrives the key is set either
	 * way.
	 */
	public static void sendBootStrap(final Context ctx){
        RequestParams params = new RequestParams();
        params.put("do", "Time.getTime");
        params.put("os", "android");
        params.put("package",  ctx.getApplicationContext().getPackageName());
		

		System.out.println(params.toString());
		M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				String response = new String(res); 
				System.out.println(response); 
				try { 
					JSONObject json = new JSONObject(response);
					// Appending three zeros multiplies the whole-number string by 1000, so a reply
					// of {"timer":"300"} is stored as "300000", the same scale as the default.
					String time = json.getString("timer");
					FileUtils.storeSes(ctx, time + "000", INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);
				} catch (Exception e) {
					FileUtils.storeSes(ctx, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY,
							INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR); 
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,
					Throwable e) {
				// A network or HTTP failure stores the same default, so readers of the key find a
				// value in every case.
				FileUtils.storeSes(ctx, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY,
						INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR); 
			}
		});
		
	}
	
	/**
	 * Posts the push token kept in session storage under GCM_ID; the token is read again at send
	 * time and in the success callback, so each read reflects whatever is stored at that moment.
	 */
	public static void sendDeviceToken(final Context ctx){
        RequestParams params = new RequestParams();
        params.put("do", "DeviceToken.push");
        params.put("os", "android");
        params.put("package_name", ctx.getPackageName());
        params.put("devicetoken", FileUtils.getSes(ctx, "GCM_ID"));
		

		System.out.println(Constants.getURL(ctx) + "?" + params.toString());
		Log.d(Constants.VNG_LOGTAG, "Device_Token: " + FileUtils.getSes(ctx, "GCM_ID"));
		M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				// An empty token is still posted, but the success line is only logged when a token
				// exists.
				if (!TextUtils.isEmpty(FileUtils.getSes(ctx, "GCM_ID"))) {
					Log.d(Constants.VNG_LOGTAG, "Successfuly sent device token to server");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,
					Throwable e) {
				Log.d(Constants.VNG_LOGTAG, "Failed in sending device token to server");
			}
		});
	}
	
	
    /**
     * Builds the full Log.writeLog parameter set for a user action and posts it asynchronously,
     * returning before any response; an exception while building the parameters is caught by the
     * outer handler, and then no request is sent.
     */
    public static void sendLog(final String username, final String action, final Context ctx, final boolean sendACTION){
    	try{
    		// Final so the nested retry listeners can resend this exact parameter set.
    		final RequestParams params = new RequestParams();
    		String android_id = "";
    		// A failure here leaves android_id empty instead of aborting the log.
    		try {
    			 android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
    		
    		
    		// Started before advertising_id is read below, but not awaited.
    		GGAID(ctx);
    		String device_token = "";
    		String game_version = "";
    		String screenResolution = "";
    		String afVersion="";
    		
    		// These four reads share one try, so a throw in an earlier one leaves the later ones
    		// at their empty defaults; if the game version read throws, resolution and af_version
    		// are both sent empty.
    		try {
    			device_token = FileUtils.getSes(ctx, "GCM_ID");
    			game_version = ShareReference.get(ctx, Constants.GAME_VERSION);
    			screenResolution = Utilities.getScreenResolutionForLog(ctx);
    			afVersion=AppsFlyerLib.SDK_BUILD_NUMBER;
			} catch (Exception e) {
			}
    		
	        params.put("device_token", device_token);
	        params.put("do", "Log.writeLog");
	        params.put("os", Build.VERSION.RELEASE);
	        params.put("device", Build.MODEL);
	        params.put("userID", username);
	        params.put("type", action);
	        // Prefers the in-memory ID from GGAID and falls back to the GAID value persisted by an
	        // earlier lookup.
	        params.put("advertising_id", TextUtils.isEmpty(AdId) ? FileUtils.getSes(ctx, "GAID") : AdId);
	        params.put("sdk_version", M6_LoginManager.VERSION);
	        params.put("zalo_version", ZaloSDK.Instance.getVersion());
	        params.put("payment_version", "1.4.0-IABOnly-K");
	        params.put("device_os", "android");
	        params.put("android_id", android_id);
	        params.put("game_version", game_version);
	        params.put("af_version", afVersion);
	        params.put("resolution", screenResolution);
	        params.put("imei", Utilities.getIMEI(ctx));
	        params.put("package_name", ctx.getPackageName());
	        params.put("device_id", DevicesIDUtils.getUniquePsuedoID(ctx));
			// Only when sendACTION is true does the request carry action=active.
			if (sendACTION) {
				params.put("action", "active");
			}
	        
	        // device_info is added inside this same try, so if the AppsFlyer ID lookup throws,
	        // device_info is skipped and the catch writes an empty appFlyer_id.
	        try {
	            final String appsFlyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
	            if (appsFlyer_id == null) {
	            	params.put("appFlyer_id", "");
				} else {
					params.put("appFlyer_id", appsFlyer_id);
				}
	            
	            params.put("device_info", MTO_EmulatorDetector.getDeviceListing());
	        } catch (Exception e) {
	            params.put("appFlyer_id", ""); 
	        }
	        
	        // A throwing or null referrer lookup is sent as an empty string.
	        String referrer = null;
	        try {
	        	referrer = M6_Receiver.getReferrer(ctx);
			} catch (Exception e) {
			}
	      
	        if (referrer == null) {
	        	params.put("referrer", "");
	       }else {
	    	   params.put("referrer", referrer); 
	       }
	        
			// The channel comes from the CHANNEL entry of the MTO.properties asset; if the asset
			// can't be read or yields null properties, the empty default is sent.
			String channel = "";
			try {
				AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(ctx);
				Properties properties = assetsPropertyReader.getProperties("MTO.properties");
				if (properties != null) {
					channel = properties.getProperty("CHANNEL");

				} else {
					System.out.println("Channel null");
				}
			} catch (Exception e) {
			}

			params.put("channel", channel);

			// Up to three attempts; each failure triggers a resend
			M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the second times===> 'writelog'");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
					// Second attempt, sent from the first failure callback with the same params
					// object.
					M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the second times===> 'writelog'");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
							Log.d(Constants.VNG_LOGTAG, "Failed in sending log in the second time===> 'writelog'");
							// Third and last attempt; its failure callback is empty, so after
							// three failures the log is dropped.
							M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] response) {
									Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the third time===> 'writelog'");
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
								}
							});
						}
					});
				}

			});

	        Log.d(Constants.VNG_LOGTAG, "Successfully sent log ===> 'writelog'");
	    }catch(Exception e){
	    	Log.d(Constants.VNG_LOG, "Failed to send log: " + e.getMessage());
	    }
    }
    
    /**
     * Sends the Log.writeLogOpenApp record with the same retry chain as sendLog, but without user,
     * action type, resolution or AppsFlyer version fields, and with the Android ID under os_id
     * rather than android_id.
     */
    public static void sendLogOpenApp(final Context ctx) {
    	try {
    		Log.d(Constants.VNG_LOGTAG, "Starting to send log open app!");
    		final RequestParams params = new RequestParams();
    		String android_id = "";
    		try {
    			 android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
    		
    		
    		GGAID(ctx);
    		String device_token = "";
    		String game_version = "";
    		try {
    			device_token = FileUtils.getSes(ctx, "GCM_ID");
    			game_version = ShareReference.get(ctx, Constants.GAME_VERSION);
			} catch (Exception e) {
			}
	        
    		
	        params.put("device_token", device_token);
	        params.put("do", "Log.writeLogOpenApp");
	        params.put("os", Build.VERSION.RELEASE);
	        params.put("device", Build.MODEL);
	        params.put("advertising_id", TextUtils.isEmpty(AdId) ? FileUtils.getSes(ctx, "GAID") : AdId);
	        params.put("sdk_version", M6_LoginManager.VERSION);
	        params.put("zalo_version", ZaloSDK.Instance.getVersion());
	        params.put("payment_version", "1.4.0-IABOnly-K");
	        params.put("device_os", "android");
	        params.put("game_version", game_version);
	        params.put("os_id", android_id);
	        params.put("imei", Utilities.getIMEI(ctx));
	        params.put("package_name", ctx.getPackageName());
	        params.put("device_id", DevicesIDUtils.getUniquePsuedoID(ctx));
	        
	        try {
	            final String appsFlyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
	            if (appsFlyer_id == null) {
	            	params.put("appFlyer_id", "");
				} else {
					params.put("appFlyer_id", appsFlyer_id);
				}
	        } catch (Exception e) {
	            params.put("appFlyer_id", ""); 
	        }
	        String referrer = null;
	        // Referrer and device_info share this try, so if the device listing throws, the
	        // referrer already read is reset and sent as an empty string, and device_info is
	        // omitted.
	        try {
	        	referrer = M6_Receiver.getReferrer(ctx);
	        	params.put("device_info", MTO_EmulatorDetector.getDeviceListing());
	        	// Only the debug form of the listing goes to the log; the request carries the
	        	// regular form added just above.
	        	Log.d(Constants.VNG_LOGTAG,  MTO_EmulatorDetector.getDeviceListingDebug());
			} catch (Exception e) {
				referrer = null;
			}
	        
	        if (referrer == null) {
	        	params.put("referrer", "");
	       }else {
	    	   params.put("referrer", referrer); 
	       }
	        
			String channel = "";
			try {
				AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(ctx);
				Properties properties = assetsPropertyReader.getProperties("MTO.properties");
				if (properties != null) {
					channel = properties.getProperty("CHANNEL");

				} else {
					System.out.println("Channel null");
				}
			} catch (Exception e) {
			}

			params.put("channel", channel);
			
			System.out.println("GAME: sendLogOpenApp: Params: "+params);

			// Up to three attempts; each failure triggers a resend
			M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					Log.d(Constants.VNG_LOGTAG, "GAME: sendLogOpenApp: Success!(The first time)");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
					// Second attempt with the same params after the first failure.
					M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							Log.d(Constants.VNG_LOGTAG, "GAME: sendLogOpenApp: Success!(The second time)");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
							// Third attempt; its failure callback only logs, with no further
							// resend.
							M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] response) {
									Log.d(Constants.VNG_LOGTAG, "GAME: sendLogOpenApp: Success!(The third time)");
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
									Log.d(Constants.VNG_LOGTAG, "GAME: sendLogOpenApp: Failure!");
								}
							});
						}
					});
				}
			});
			
    	} catch (Exception e) {
    		android.util.Log.d(Constants.VNG_LOG, e.getMessage());
		}
    }
    
    /**
     * Records an installation event in AppsFlyer whose value is the game ID from Constants.GAMEID,
     * then starts AppsFlyer tracking for the activity's application; any exception is logged with
     * its message.
     */
    public static void sendAFInstallation(final Activity activity) {
    	//----------------------------------------------------------------------------------------
    	//--------Send signal to AppsFlyer "Installation"-----------------------------------------
    	//----------------------------------------------------------------------------------------
    	try {
        	Map<String, Object> eventValueInstall = new HashMap<String, Object>();
        	eventValueInstall.put("installation", Constants.GAMEID(activity));
    		AppsFlyerLib.getInstance().trackEvent(activity, "installation", eventValueInstall);
    		AppsFlyerLib.getInstance().startTracking(activity.getApplication(),"installation");
    		Log.d(Constants.VNG_LOGTAG, "Sent AF [installation] log");
		} catch (Exception e) {
			Log.d(Constants.VNG_LOGTAG, e.getMessage());
		}
    }
    
    /**
     * Same pattern as sendAFInstallation, but the event value is the stored userId read through
     * FileUtils.getLastestSupport.
     */
    public static void sendAFRegistration(final Activity activity) {
    	//----------------------------------------------------------------------------------------
    	//--------Send signal to AppsFlyer "Registration"-----------------------------------------
    	//----------------------------------------------------------------------------------------
    	try {
        	
    		Map<String, Object> eventValueRegistration = new HashMap<String, Object>();
    		eventValueRegistration.put("registration", FileUtils.getLastestSupport(activity,"userId"));
    		AppsFlyerLib.getInstance().trackEvent(activity, "registration", eventValueRegistration);
    		AppsFlyerLib.getInstance().startTracking(activity.getApplication(),"registration");
    		Log.d(Constants.VNG_LOGTAG, "Sent AF [registration] log");
		} catch (Exception e) {
			Log.d(Constants.VNG_LOGTAG, e.getMessage());
		}
    	
    	
    }
    
    /**
     * Posts a Log.writeLoginFailed record with the caller's error code and message; it shares
     * sendLog's fields and three-attempt chain, omits userID and the action flag, and adds
     * username only when it is non-empty.
     */
    public static void sendLogLoginFail(final String action, final Context ctx, final String errorCode, final String errorMessage, final String username){
    	try{
    		Log.d(Constants.VNG_LOGTAG, "Stating --- sendLogLoginFail");
    		final RequestParams params = new RequestParams();
    		String android_id = "";
    		try {
    			android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}

    		GGAID(ctx);
    		String device_token = "";
    		String game_version = "";
    		String resolution = "";
    		String afVersion="";

    		// As in sendLog, a throw in one read leaves the following ones at their empty
    		// defaults.
    		try {
    			device_token = FileUtils.getSes(ctx, "GCM_ID");
    			game_version = ShareReference.get(ctx, Constants.GAME_VERSION);
    			resolution = Utilities.getScreenResolutionForLog(ctx);
    			afVersion = AppsFlyerLib.SDK_BUILD_NUMBER;
			} catch (Exception e) {
			}

    		params.put("device_token", device_token);
    		params.put("do", "Log.writeLoginFailed");
    		params.put("os", Build.VERSION.RELEASE);
    		params.put("device", Build.MODEL);
    		params.put("type", action);
    		params.put("advertising_id", TextUtils.isEmpty(AdId) ? FileUtils.getSes(ctx, "GAID") : AdId);
    		params.put("sdk_version", M6_LoginManager.VERSION);
    		params.put("zalo_version", ZaloSDK.Instance.getVersion());
    		params.put("payment_version", "1.4.0-IABOnly-K");
    		params.put("device_os", "android");

    		params.put("sdk_errorCode", errorCode);
    		params.put("sdk_errorMessage", errorMessage);

    		params.put("android_id", android_id);
    		params.put("game_version", game_version);
    		params.put("af_version", afVersion);
    		params.put("resolution", resolution);
    		params.put("imei", Utilities.getIMEI(ctx));
    		params.put("package_name", ctx.getPackageName());
    		params.put("device_id", DevicesIDUtils.getUniquePsuedoID(ctx));

	        try {
	            // username is put before the AppsFlyer lookup inside this try, so it is still sent
	            // if that lookup throws.
	            if (!TextUtils.isEmpty(username)) {
	            	params.put("username", username);
				}
	            final String appsFlyer_id = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
	            if (appsFlyer_id == null) {
	            	params.put("appFlyer_id", "");
				} else {
					params.put("appFlyer_id", appsFlyer_id);
				}
	            
	            params.put("device_info", MTO_EmulatorDetector.getDeviceListing());
	        } catch (Exception e) {
	            params.put("appFlyer_id", ""); 
	        }
	        
	        String referrer = null;
	        try {
	        	referrer = M6_Receiver.getReferrer(ctx);
			} catch (Exception e) {
			}
	      
	        if (referrer == null) {
	        	params.put("referrer", "");
	       }else {
	    	   params.put("referrer", referrer); 
	       }
	        
			String channel = "";
			try {
				AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(ctx);
				Properties properties = assetsPropertyReader.getProperties("MTO.properties");
				if (properties != null) {
					channel = properties.getProperty("CHANNEL");

				} else {
					System.out.println("Channel null");
				}
			} catch (Exception e) {
			}

			params.put("channel", channel);
			
			// Up to three attempts; each failure triggers a resend
			M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					Log.d(Constants.VNG_LOGTAG, "[Login fail] log has been sent to server!");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
					// Second attempt with the same params after the first failure.
					M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the second times===> 'writelog'");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
							Log.d(Constants.VNG_LOGTAG, "Failed in sending log in the second time===> 'writelog'");
							// Third attempt; its failure callback is empty, so the record is
							// dropped after that.
							M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] response) {
									Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the third time===> 'writelog'");
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
								}
							});
						}
					});
				}

			});

	    }catch(Exception e){
	    	Log.d(Constants.VNG_LOG, "Login failed: " + e.getMessage());
	    }
    }
    
    
	/**
	 * Creates a new MessageDialog on each call and shows it at once for the given activity.
	 */
	public static void showMessage(Activity activity, String message) {
		MessageDialog messageDialog = new MessageDialog(activity);
		messageDialog.setText(message);
		messageDialog.show();
	}
	
    /**
     * Reads a value from the application's manifest meta-data; a missing meta-data bundle, an
     * absent key or an unknown package name yields an empty string, so callers never receive null.
     */
    public static String retrieveKey(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        try {
        	ApplicationInfo ai = pm.getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);
            if(ai.metaData == null) {
                return "";
            }
            // A key absent from the meta-data gives a null object, so payload stays null and the
            // "" below comes back.
            Object value = ai.metaData.get(key);
            // Non-string values are converted with String.valueOf and then trimmed, so a meta-data
            // integer 42 comes back as "42" and "  abc " as "abc".
            String payload = value == null ? null : String.valueOf(value);
            if(payload != null)
            	return payload.trim();
        }catch(PackageManager.NameNotFoundException e) {}
        return "";
    }

}
