package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.common.Constant;
import com.ralravel.zalo.zalosdk.common.DeviceHelper;
import com.ralravel.zalo.zalosdk.core.helper.AppInfo;
import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the payment gateway's settings for the app (Constant.PAYMENT_INFO_URL) and keeps them in
 * zacPref for the gateway: the channels on offer, their limits and promotions ("promotion"), their
 * order ("paymentChannel"), the SMS service numbers, the app's name and logo (file appLogo.png),
 * the SIM settings and the status URL. When the server names a newer config bundle than the one
 * unpacked, it fetches it (Constant.RES_URL) and unpacks it as &lt;unzipFolder&gt;/ConfigUnzip.
 */
public class GetPaymentInfoTask {

	public interface GetPaymentInfoListener {
		void onSuccess();

		void onError(JSONObject error);

		void onLoading();
	}

	private static final String[] CHANNELS = { "zingcardChannel", "telcoChannel", "atmChannel", "redeemcodeChannel", "smsChannel",
			"zingwalletChannel", "googlewalletChannel", "creditcardChannel" };
	private static final GetPaymentInfoTask instance = new GetPaymentInfoTask();

	public static GetPaymentInfoTask getInstance() {
		return instance;
	}

	/** Runs in the background; the listener (may be null) hears onLoading first, then the outcome. */
	public void execute(final Context context, final GetPaymentInfoListener listener) {
		if (listener != null)
			listener.onLoading();
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return load(context.getApplicationContext());
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if (listener == null)
					return;
				if (result != null && result.optInt("errorCode", -1) >= 0)
					listener.onSuccess();
				else
					listener.onError(result);
			}
		}.execute();
	}

	private JSONObject load(Context context) {
		try {
			HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.POST, Constant.PAYMENT_INFO_URL);
			request.addParams("appID", String.valueOf(ZaloSDK.Instance.getAppID()));
			request.addParams("UDID", DeviceHelper.getUDID(context));
			request.addParams("code", ZaloSDK.Instance.getOAuthCode());
			request.addParams("zdId", ZaloSDK.Instance.getDeviceId());
			request.addParams("sdkId", ZingAnalyticsManager.getInstance().getSDKId());
			request.addParams("pl", "android");
			request.addParams("osv", Build.VERSION.RELEASE);
			request.addParams("av", AppInfo.getVersionName(context));
			request.addParams("version", ZaloSDK.Instance.getVersion());
			JSONObject info = request.getJSON();
			if (info == null || info.optInt("errorCode", -1) < 0)
				return info;
			SharedPreferences pref = context.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			for (String channel : CHANNELS)
				editor.putBoolean(channel, info.optBoolean(channel, false));
			editor.putString("promotion", info.optJSONObject("promotion") == null ? "{}" : info.optJSONObject("promotion").toString());
			editor.putString("paymentChannel", info.optJSONArray("paymentChannel") == null ? "[]" : info.optJSONArray("paymentChannel").toString());
			editor.putString("smsServicePhones", info.optJSONArray("smsServicePhones") == null ? "[]" : info.optJSONArray("smsServicePhones").toString());
			editor.putString("appName", info.optString("appName"));
			editor.putBoolean("isDualSim", info.optBoolean("isDualSim"));
			editor.putBoolean("isManualMno", info.optBoolean("isManualMno"));
			editor.putString("statusUrl", info.optString("statusUrl"));
			editor.putBoolean("isUsePayment", true);
			if (!TextUtils.isEmpty(info.optString("appLogo"))) {
				OutputStream out = context.openFileOutput("appLogo.png", Context.MODE_PRIVATE);
				try {
					out.write(Base64.decode(info.optString("appLogo"), Base64.DEFAULT));
				} finally {
					out.close();
				}
			}
			String resVersion = info.optString("resVersion");
			File folder = new File(context.getFilesDir(), "zac/" + resVersion);
			if (!new File(folder, "ConfigUnzip/config.xml").exists() && !unzipConfig(resVersion, new File(folder, "ConfigUnzip")))
				return null;
			editor.putString("unzipFolder", folder.getAbsolutePath());
			editor.commit();
			return info;
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
	}

	/** Fetches the config bundle of that version and unpacks it into the folder; the strings loaded so far are dropped. */
	private boolean unzipConfig(String resVersion, File folder) throws Exception {
		HttpClientRequest request = new HttpClientRequest(HttpClientRequest.Type.GET, Constant.RES_URL);
		request.addParams("version", Constant.PAYMENT_RES_VERSION + resVersion);
		byte[] zip = request.getBytes();
		if (zip == null)
			return false;
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		byte[] buf = new byte[8192];
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			File file = new File(folder, entry.getName());
			if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
				continue;
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		}
		in.close();
		StringResource.mapStringResource.clear();
		StringResource.bankSupport.clear();
		GlobalData.cachedXmlViews.clear();
		GlobalData.cachedDynamicViews.clear();
		return true;
	}
}
