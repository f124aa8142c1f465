/*
 * Sends the profile entered during registration, meaning display name, gender, date of birth and
 * an avatar image, as a multipart POST. The account is identified by token, phone and uid. The
 * background step adds app identity, device details and the profile fields, attaches the avatar
 * bytes as a file part, and reads back only the error code and message. The UI-thread step
 * delivers that Response to the Callback once.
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

class UpdateProfileAsyncTask extends AsyncTask<UpdateProfileAsyncTask.Request, Void, UpdateProfileAsyncTask.Response> {

	private static final String API_URL = "https://oauth.zaloapp.com/v2/mobile/register/update-profile";
	
	Context ctx;
	Callback callback;
	
	UpdateProfileAsyncTask(Context ctx, Callback callback){
		this.ctx = ctx;
		this.callback = callback;
	}
	
	static interface Callback {
		void onCompleted(Response obj);
	}
	static class Request {
		String token;
		String phone;
		long uid;
		String displayName;
		/**
		 * Sent as its decimal string, so 1 becomes "1".
		 */
		int gender;
		String dob;
		
		String countryCode;
		
		/**
		 * Raw image bytes uploaded as the avatar.jpg file part under the field name avatar.
		 */
		byte[] avatar;
	}
	
	/**
	 * Only the outcome comes back; nothing from the reply's data object is read.
	 */
	static class Response {
		
		int code;
		String message;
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
					code = -1;
					message = "Đây là số điện thoại để test đăng ký tài khoản Zalo, không thể tiếp tục.";
				}};
			} catch (InterruptedException e) {}
			
			return obj;

		}
		
		try {

			// Multipart lets the avatar bytes travel beside the text fields in one request.
			HttpClientRequest req = new HttpClientRequest(HttpClientRequest.Type.POST_MULIIPART, API_URL);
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

			req.addParams("token", r.token);
			req.addParams("phone", r.phone);
			req.addParams("uid", String.valueOf(r.uid));
			req.addParams("displayName", r.displayName);
			req.addParams("gender", String.valueOf(r.gender));
			req.addParams("dob", r.dob);
			
			req.setMultipartFile("avatar.jpg", "avatar", r.avatar);
			
			JSONObject resultJson = req.getJSON();

			// A missing or non-numeric error field gives -1, and a missing errorMsg keeps the
			// default message.
			obj.code = resultJson.optInt("error", -1);
			obj.message = resultJson.optString("errorMsg", obj.message);
			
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
		
		// Cleared after delivery so the task no longer references the callback.
		callback = null;
	}
}
