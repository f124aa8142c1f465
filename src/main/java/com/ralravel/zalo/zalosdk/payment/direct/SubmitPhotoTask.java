package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralravel.zalo.zalosdk.common.Utils;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a card photo to the card reading service; the callback hears its reading
 * {data:{pCardSerialNo, pCardCode, pCardNo}}, or null when the card was not read.
 */
class SubmitPhotoTask extends AsyncTask<Void, Void, JSONObject> {

	interface SubmitPhotoCallBack {
		void onPhotoSubmitListener(JSONObject data);
	}

	private final String filePath, url;
	private final int accType;
	private final SubmitPhotoCallBack callback;

	SubmitPhotoTask(Activity activity, String filePath, int accType, String url, SubmitPhotoCallBack callback) {
		this.filePath = filePath;
		this.accType = accType;
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("accType", String.valueOf(accType));
			JSONObject result = new JSONObject(Utils.postFile(url, "card.jpg", "photo", Files.readAllBytes(new File(filePath).toPath()), fields));
			return result.optJSONObject("data") == null ? null : result;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		callback.onPhotoSubmitListener(result);
	}
}
