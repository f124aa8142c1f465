/*
 * Sends the chosen password for a phone account to the reset-password endpoint on a background
 * thread and hands a parsed Response to a Callback on the UI thread. doInBackground builds a POST
 * from app identity fields plus the Request fields. It reads the JSON reply and fills the account
 * fields only when the error code is 0. onPostExecute then delivers the result once. Execute it
 * with one Request; only params[0] is read.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.AsyncTask;

import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import org.json.JSONObject;

class CreatePasswordAsyncTask extends AsyncTask<CreatePasswordAsyncTask.Request, Void, CreatePasswordAsyncTask.Response> {

	private static final String API_URL = "https://oauth.zaloapp.com/v2/mobile/register/reset-pwd";
	
	Context ctx;
	Callback callback;
	
	CreatePasswordAsyncTask(Context ctx, Callback callback){
		this.ctx = ctx;
		this.callback = callback;
	}
	
	static interface Callback {
		void onCompleted(Response obj);
	}
	/**
	 * Input copied field by field into POST parameters; uid is sent as its decimal string, so 42
	 * becomes "42".
	 */
	static class Request {
		String phone;
		String countryCode;
		long uid;
		String passwd;
		String token;
	}
	
	static class Response {
		
		int code;
		String message;
		
		long uid;
		String displayName;
		String phone;
		String dob;
		String gender;
		String oathCode;
		int zprotect;
		String socialId;
	}
	
	@Override
	protected Response doInBackground(Request... params) {

		// Starts as a failure with code -1 and a fixed message, so an empty params array or a
		// caught exception leaves a failure for the caller. The double-brace form makes an
		// anonymous Response subclass that holds a reference to this task.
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
					
					uid = 1234567890;
					displayName = "first last";
					gender = "1";
					dob = "01/01/1970";
					oathCode = "abcdef";
					zprotect = 0;
					socialId = "";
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
			
			req.addParams("phone", r.phone);
			req.addParams("regionCode", r.countryCode);
			req.addParams("uid", String.valueOf(r.uid));
			req.addParams("passwd", r.passwd);
			req.addParams("token", r.token);
			
			JSONObject resultJson = req.getJSON();

			// A missing or non-numeric error field gives -1, and a missing errorMsg keeps the
			// default message.
			obj.code = resultJson.optInt("error", -1);
			obj.message = resultJson.optString("errorMsg", obj.message);

			JSONObject data = resultJson.optJSONObject("data");
			// Profile fields are read only on success with a data object; absent strings become
			// empty and an absent uid or zprotect becomes 0.
			if (obj.code == 0 && data != null) {
				
				obj.uid = data.optLong("uid");
				obj.displayName = data.optString("display_name");
				obj.phone = data.optString("phone");
				obj.dob = data.optString("dob");
				obj.gender = data.optString("gender");
				obj.oathCode = data.optString("code");
				obj.zprotect = data.optInt("zprotect", 0);
				obj.socialId = data.optString("socialId");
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
		
		// Clearing the reference releases the callback after its single delivery.
		callback = null;
	}

}
