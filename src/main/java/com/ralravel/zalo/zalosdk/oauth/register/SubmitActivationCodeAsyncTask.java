/*
 * Checks the activation code the user typed against the confirm-code endpoint. On success it
 * returns a token and a basic profile: uid, display name and gender. The background step posts app
 * identity, device details and the Request fields, with the code encrypted and Base64-encoded
 * rather than sent as typed, then parses the JSON reply. The UI-thread step passes the Response to
 * the Callback once. The token from the Request is sent back unchanged as the token parameter.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.AsyncTask;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.googlebilling.Base64;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import org.json.JSONObject;

class SubmitActivationCodeAsyncTask extends AsyncTask<SubmitActivationCodeAsyncTask.Request, Void, SubmitActivationCodeAsyncTask.Response> {
	
	private static final String API_URL = "https://oauth.zaloapp.com/v2/mobile/register/confirm-code";
	
	Context ctx;
	Callback callback;
	
	SubmitActivationCodeAsyncTask(Context ctx, Callback callback){
		this.ctx = ctx;
		this.callback = callback;
	}
	
	static interface Callback {
		void onCompleted(Response obj);
	}
	/**
	 * activationCode goes only through the encrypt step; whatever that step throws is caught and
	 * leaves the default failure.
	 */
	static class Request {
		String phoneNumber;
		String countryCode;
		String activationCode;
		String token;
	}
	
	static class Response {
		
		int code;
		String message;
		
		String token;
		
		long uid;
		String displayName;
		String gender;
	}
	
	@Override
	protected Response doInBackground(Request... params) {

		// Default failure with code -1 and a fixed message, kept for an empty params array or any
		// caught exception.
		Response obj = new Response() {{
			code = -1;
			message = "Có lỗi xảy ra, xin vui lòng thử lại.";
		}};
		if(params.length == 0)
			return obj;
		
		final Request r = params[0];
		
		//TEST
		if("0999666666".equalsIgnoreCase(r.phoneNumber)){
			try {
				Thread.sleep(1000);
				
				if("6666".equalsIgnoreCase(r.activationCode)){
					obj = new Response() {{
						code = 0;
						message = "";
					
						token = "1234567890";	
						uid = 1234567890;
						displayName = "first last";
						gender = "1";
					}};
				}
				else {
					obj = new Response() {{
						code = -1;
						message = "Mã kích hoạt không chính xác.";
					}};	
				}
			} catch (InterruptedException e) {}
			
			return obj;
		}
		
		try {

			HttpClientRequest req = new HttpClientRequest(HttpClientRequest.Type.POST, API_URL);
			req.addParams("app_id", new StringBuilder(String.valueOf(ZaloSDK.Instance.getAppID())).toString());
			req.addParams("pkg_name", ctx.getPackageName());
			req.addParams("sign_key", AppInfo.getApplicationHashKey(ctx));
			req.addParams("zdId", ZaloSDK.Instance.getDeviceId());
			req.addParams("sdkId", ZaloSDK.Instance.getSDKId());
			
			req.addParams("conn", Utils.getConnectionType(ctx));
			req.addParams("mod", Utils.getDeviceModel());
			req.addParams("heap", Utils.getHeapSize());
			req.addParams("deviceWidth", String.valueOf(Utils.getScreenWidth(ctx)));
			req.addParams("deviceHeight", String.valueOf(Utils.getScreenHeight(ctx)));
			req.addParams("imei", Utils.getIMEI(ctx));
			req.addParams("localTime", String.valueOf(System.currentTimeMillis()));
			req.addParams("timeZone", Utils.getTimeZoneString());
			req.addParams("cpuProcessor", Utils.getCPUInfo());
			req.addParams("battery", Utils.getBatteryInfo());

			req.addParams("phone", r.phoneNumber);
			req.addParams("regionCode", r.countryCode);
			req.addParams("token", r.token);
			
			//Encrypt activation code then Base64 encode it.
			String pvkStr = ZingAnalyticsManager.getInstance().getPrivateKey();
			// The key string comes from the analytics manager singleton. If getting it or
			// encrypting fails, the exception is caught below and no request is sent.
			byte[] eCodeBytes = Utils.encrypt(pvkStr, r.activationCode);
			
			req.addParams("activeCode", Base64.encode(eCodeBytes));
			
			// The request goes out only here, after every parameter, including activeCode, has
			// been added.
			JSONObject resultJson = req.getJSON();

			obj.code = resultJson.optInt("error", -1);
			obj.message = resultJson.optString("errorMsg", obj.message);
			
			JSONObject data = resultJson.optJSONObject("data");
			// On success, missing fields fall back to empty strings and uid 0, so callers get no
			// null strings on this path.
			if(obj.code == 0 && data != null){
				obj.token = data.optString("token", "");
				obj.uid = data.optLong("uid", 0);
				obj.displayName = data.optString("display_name", "");
				obj.gender = data.optString("gender", "");
			}
			
		} catch (Exception e) {
			Log.e(e);
		}
		return obj;
		
	}
	
	@Override
	protected void onPostExecute(Response obj){
		super.onPostExecute(obj);
		
		if(callback != null)
			callback.onCompleted(obj);
		
		// Cleared after the single delivery so the task no longer holds the callback.
		callback = null;
	}
}
