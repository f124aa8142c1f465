/*
 * Boots the SDK when the host application starts, either as the Application subclass itself or
 * through wrap(). It reads settings from the app's manifest meta-data into static fields. It then
 * starts logging, resources, the event handler, analytics, the SDK instance, a payment retry and
 * an optional user-QoS tester, in that order. The statics are shared process-wide and read later
 * by the getters and by the event handler. Payment and QoS code is reached by reflection or
 * guarded by catching NoClassDefFoundError, so if it is absent the SDK only logs.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.devicetrackingsdk.eventbus.AppBecameForeground;
import com.ralravel.zalo.devicetrackingsdk.eventbus.HasSDKIdMessage;
import com.ralravel.zalo.sdk.userqos.TestManager;
import com.ralravel.zalo.zalosdk.core.eventbus.EventBus;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.resource.SyncR;

import java.lang.reflect.Method;

/**
 * Subclass of {@link Application}, cho phép khởi tạo config service.
 * Class inheritance sub class ZaloSDKApplication nếu muốn khởi tạo.
 * Hoặc gọi wrap(this); vào đầu hàm onCreate của {@link Application}.
 * 
 * */
public class ZaloSDKApplication extends Application {
	
	/**
	 * Parsed from meta-data and passed as a string to analytics and to the QoS tester; stays 0 if
	 * no appID value parses.
	 */
	protected static long appID = 0;
	protected static String facebookAppID = "";
	private static boolean configOffSuccessDialog = false;
	private static boolean configFullScreen = true;
	/**
	 * Push sender id; while it is empty the handler never registers for push.
	 */
	private static String sender_id = "";
	private static EventMessageHandler eventMessageHandler;
	/**
	 * Defaults to true, so the QoS tester starts unless meta-data turns it off.
	 */
	private static boolean zuqEnabled = true;

	/**
	 * @return true if the application meta-data sets configOffSuccessDialog to true
	 */
	
	public static boolean isConfigOffSuccessDialog() {
		return configOffSuccessDialog;
	}
	
	public static boolean isConfigFullScreen() {
		return configFullScreen;
	}
	
	/**
	 * Initialize Service once the application is created.
	 * 
	 * */
	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}
	
	/**
	 * Initialize Service dùng để wrap vào các class {@link Application} khác
	 * 
	 * @param fromClass Application cần khởi tạo
	 * */

	public static void wrap(Application fromClass) {
		init(fromClass);
	}
	
	private static void init(Application fromClass) {

		// Publishes the concrete SDK as the shared Instance before any later step can reach it.
		ZaloOAuth.Instance = ZaloSDK.Instance;
		Log.initLogger();
		SyncR.syncR();
		
		// Must run before analytics and the QoS tester, which read appID and zuqEnabled.
		loadConfiguration(fromClass);

		eventMessageHandler = new EventMessageHandler(fromClass);
		// The handler keeps the Application as its Context and later receives foreground and
		// SDK-id events.
		EventBus.getDefault().registerSticky(eventMessageHandler);
		
		ZingAnalyticsManager za = ZingAnalyticsManager.getInstance();
		za .init(fromClass, String.valueOf(appID))
				.getStorage()
				.setSDKVersion(ZaloSDK.Instance.getVersion()); 

		ZaloSDK.Instance.initialize(fromClass);
		
		retryGoogleInAppBilling(fromClass);
		try {
			if(Build.VERSION.SDK_INT < 16) {
				// Preload AsyncTask on old platforms
				Class.forName("android.os.AsyncTask");
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		if(zuqEnabled){
			try{
				// The tester copies the SDK log level and takes device id, SDK id, OAuth code and
				// user id as they are at start time; onEvent refreshes the two ids later.
				com.ralravel.zalo.sdk.userqos.util.Log.setLogLevel(Log.getLogLevel());
				TestManager zuq =  TestManager.shareInstance();
				zuq.init(fromClass, String.valueOf(appID));
				zuq.setDeviceId(za.getDeviceId());
				zuq.setSdkId(za.getSDKId());
				zuq.setOauthCode(ZaloSDK.Instance.getOAuthCode());
				zuq.setUser(String.valueOf(ZaloSDK.Instance.getZaloId()));
				zuq.start();
			} catch (NoClassDefFoundError e) {
				Log.w("UserQOS not found.");
			}
		}
		// Lifecycle registration comes last, after every service above is set up.
		ZaloSDK.Instance.registerAppLifeCycle(fromClass);
	}
	
	private static void loadConfiguration(Application fromClass){
		try {
			try {
				// With no meta-data in the manifest, metaData is null, so the first lookup throws
				// and every setting keeps its default.
				Bundle bundle = fromClass.getPackageManager().getApplicationInfo(fromClass.getPackageName(), PackageManager.GET_META_DATA).metaData;
				
				// The namespaced key wins over the plain "appID" key. A missing key makes
				// parseLong throw, so appID stays 0. A number-typed meta-data value is read
				// through its string form.
				if (bundle.containsKey("com.ralravel.zalo.zalosdk.appID")) {
					appID = Long.parseLong(String.valueOf(bundle.get("com.ralravel.zalo.zalosdk.appID")));
				} else {
					// If parsing throws here, the outer catch ends the method, so none of the
					// later keys are read.
					appID = Long.parseLong(String.valueOf(bundle.get("appID")));
				}

				if (bundle.containsKey("configOffSuccessDialog")) {
					// A value that is not a Boolean throws ClassCastException, caught by the outer
					// catch, and each key after it keeps its default.
					configOffSuccessDialog = (Boolean) bundle.get("configOffSuccessDialog");
				}
				
				if (bundle.containsKey("configFullScreen")) {
					configFullScreen = (Boolean) bundle.get("configFullScreen");
				}
				
				if (bundle.containsKey("com.facebook.sdk.ApplicationId")) {
					facebookAppID = bundle.getString("com.facebook.sdk.ApplicationId");
				}
				
				if (bundle.containsKey("senderId")) {
					sender_id = bundle.getString("senderId");
				}
				
				if (bundle.containsKey("zuqEnabled")) {
					zuqEnabled = bundle.getBoolean("zuqEnabled", true);
				}
				
			} catch (PackageManager.NameNotFoundException e) {
			}
		} catch (Exception e ){
			e.printStackTrace();
		}
	}
	
	public static String getFacebookAppId(){
		return facebookAppID;
	}
	
	@SuppressWarnings("unused")
	public static class EventMessageHandler {
		Context context;
		EventMessageHandler(Context context){
			this.context = context;
		}
	
		public void onEventMainThread(AppBecameForeground appBecameForegroundMessage) {
			try{
				// The event holds the activity by reference; if it has been collected, get()
				// returns null and nothing runs.
				Activity activity = (Activity) appBecameForegroundMessage.getActivity().get();
				if (activity != null) {
					// Only apps that have set isUsePayment in the zacPref preferences trigger the
					// payment refresh.
					boolean isUsedPayment = activity.getSharedPreferences("zacPref", 0).getBoolean("isUsePayment", false);
					if (isUsedPayment) {
						try {
							Log.i("exeGetPaymentInfoTask 0000");
							Class<?> classPaymentService = Class.forName("com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentService");
							Method exeGetPaymentInfoTask = classPaymentService.getMethod("exeGetPaymentInfoTask", Context.class);
							// A null receiver invokes the method as static; any reflection
							// failure, such as the payment class being absent, is caught and
							// logged.
							exeGetPaymentInfoTask.invoke(null, context);
							Log.i("exeGetPaymentInfoTask succ");
						} catch (Exception e) {
							Log.i("exeGetPaymentInfoTask error");
							e.printStackTrace();
						}
					} 
				}
			} catch(Exception e) {
				Log.e(e);
			}
		}
		
		public void onEvent(HasSDKIdMessage hasSDKId){
			// Push registration waits for this event and is skipped when no senderId was
			// configured.
			if(!TextUtils.isEmpty(sender_id)){
				ZaloSDK.Instance.registerForPushNotification(context, sender_id, null);
			}
		
			try {
				// Runs regardless of zuqEnabled and pushes the now-known ids into the tester.
				TestManager zuq =  TestManager.shareInstance();
				ZingAnalyticsManager za = ZingAnalyticsManager.getInstance();
				zuq.setDeviceId(za.getDeviceId());
				zuq.setSdkId(za.getSDKId());
			} catch (NoClassDefFoundError e) {
				Log.w("UserQOS not found.");
			}
		}
	}
	
	private static void retryGoogleInAppBilling(Context context) {
		try {
			Log.i("retryGoogleInAppBilling 0000");
			// Same reflective call pattern as the foreground handler, so a missing payment class
			// only logs.
			Class<?> classPaymentService = Class.forName("com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentService");
			Method retryGoogleInAppBilling = classPaymentService.getMethod("retryGoogleInAppBilling", Context.class);
			retryGoogleInAppBilling.invoke(null, context);
			Log.i("retryGoogleInAppBilling succ");
		} catch (Exception e) {
			Log.i("retryGoogleInAppBilling error");
			e.printStackTrace();
		}
	}
}
