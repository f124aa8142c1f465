/*
 * Uploads the logger's bank code and error history along with the payment fields, and retries when
 * the reply is unsuccessful.
 */
package vn.zg.py.zmpsdk.business;

import android.os.Handler;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.QueryMap;

import vn.zg.py.zmpsdk.data.Constants;
import vn.zg.py.zmpsdk.entity.DLogger;
import vn.zg.py.zmpsdk.entity.DResponse;

public class TSubmitLogErrorTask extends TAbstractTask {

	private interface API {
		@POST("/sdkerrorreport")
		void submitLog(@QueryMap Map<String, String> map,
				Callback<DResponse> callback);
	}

	private DLogger mLogger = null;
	private int mCountRetry = 0;

	@Override
	protected void onPostExecute(DResponse result) {
		super.onPostExecute(result);
		
		if (result == null) {
			return;
		} 
		// A reply whose code isn't 1 triggers a resend one second later, at most five times
		// because mCountRetry counts each resend; a network failure arrives as null and is not
		// retried.
		if (result.returnCode != 1 && mCountRetry < 5) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					execute();
					mCountRetry++;
				}

			}, 1000);
		}
	}

	public TSubmitLogErrorTask(AdapterBase adapter, DLogger logger) {
		super(adapter);
		mLogger = logger;
	}

	@Override
	public void execute() {
		try {
			Map<String, String> map = putPaymentInfo();
			map.put("bankCode", mLogger.getBankCode());
			map.put("exception", mLogger.getHistory());

			process2(Constants.getUrlPrefix(), API.class).submitLog(map,
					new Callback<DResponse>() {
						@Override
						public void failure(RetrofitError error) {

							onPostExecute(null);
						}

						@Override
						public void success(DResponse result, Response response) {
							onPostExecute(result);
						}

					});

		} catch (Exception e) {
			// A failure while building the map only prints the stack trace, so nothing is sent and
			// no retry follows.
			e.printStackTrace();
		}

	}
}
