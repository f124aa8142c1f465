/*
 * Asks the request-active-code endpoint to send an activation code to a phone number, for
 * registration or, when isForgotPwd is set, for password recovery. The background step posts app
 * identity, a set of device details from Utils and the Request fields. It parses the reply text as
 * JSON and keeps the token the server returns. The UI-thread step hands the Response to the
 * Callback once.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.AsyncTask;

import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import org.json.JSONObject;

class RequestActivationCodeAsyncTask extends AsyncTask<RequestActivationCodeAsyncTask.Request, Void, RequestActivationCodeAsyncTask.Response> {

	private static final String API_URL = "https://oauth.zaloapp.com/v2/mobile/register/req-active-code";
	
	Context ctx;
	Callback callback;
	
	RequestActivationCodeAsyncTask(Context ctx, Callback callback){
		this.ctx = ctx;
		this.callback = callback;
	}
	
	static interface Callback {

		void onCompleted(Response obj);
	}
	static class Request {
		String phone;
		String contryCode;
		boolean isForgotPwd;
	}
	
	static class Response {
		
		int code;
		String message;
		/**
		 * Whole reply body as received, set only after the body has parsed as a JSON object.
		 */
		String raw;
		
		/**
		 * Token from the reply data, empty when the data object holds none and null when no data
		 * object came back.
		 */
		String token;
	}
	
	@Override
	protected Response doInBackground(Request... params) {

		// Default failure with code -1 and a fixed message, kept when params is empty or any step
		// below throws.
		Response obj = new Response() {{
			code = -1;
			message = "Có lỗi xảy ra, xin vui lòng thử lại.";
		}};
		if(params.length == 0)
			return obj;
		
		final Request r = params[0];
		
		//TEST
		if("0999666666".equalsIgnoreCase(r.phone)){
			try {
				Thread.sleep(1000);
				obj = new Response() {{
					code = 0;
					message = "";
					
					token = "1234567890";
				}};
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
			// localTime is the device clock in milliseconds since the epoch, sent as decimal text.
			req.addParams("localTime", String.valueOf(System.currentTimeMillis()));
			req.addParams("timeZone", Utils.getTimeZoneString());
			req.addParams("cpuProcessor", Utils.getCPUInfo());
			req.addParams("battery", Utils.getBatteryInfo());

			req.addParams("phone", r.phone);
			req.addParams("regionCode", r.contryCode);
			// The flag travels as "1" or "0".
			req.addParams("isForgotPwd", r.isForgotPwd ? "1" : "0");
			
			String jsonStr = req.getText();
			
			// Text that is not a JSON object throws here, so code stays -1 and raw stays null.
			JSONObject resultJson = new JSONObject(jsonStr);
			
			obj.code = resultJson.optInt("error", -1);
			obj.message = resultJson.optString("errorMsg", obj.message);
			obj.raw = jsonStr;
			
			JSONObject data = resultJson.optJSONObject("data");
			//A token is also taken for error code -1031.
			if((obj.code == 0 || obj.code == -1031) && data != null){
				// For example, a reply with error -1031 and data holding token "t" yields code
				// -1031 and token "t", with the message taken from errorMsg.
				obj.token = data.optString("token", "");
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
		
		// Dropping the callback after delivery releases whatever it references.
		this.callback = null;
	}

}
