/*
 * Polls the backend for a transaction's status and hands the final answer to the adapter. execute
 * posts appID, zmpTransID and deviceID, and onPostExecute runs execute again one second later
 * while the server reports the transaction as processing, until 30 seconds have passed since the
 * task was built.
 */
package vn.zg.py.zmpsdk.business;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.QueryMap;

import vn.zg.py.zmpsdk.data.Constants;
import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.entity.DResponse;
import vn.zg.py.zmpsdk.entity.DResponseGetStatus;
import vn.zg.py.zmpsdk.utils.DeviceUtil;
import vn.zg.py.zmpsdk.view.dialog.DialogManager;

public class TGetStatusTask extends TAbstractTask {

	private String mTransID;
	private long startTime;

	public TGetStatusTask(AdapterBase adapter, String transID) {
		super(adapter);
		mTransID = transID;
		startTime = System.currentTimeMillis();
	}

	private interface API {
		@POST("/getstatus")
		void getStatus(@QueryMap Map<String, String> map,
				Callback<DResponseGetStatus> callback);
	}

	/**
	 * Returns false once 30 s have passed so the caller stops polling; otherwise it updates the
	 * dialog text (continue message after 10 s, bad message after 20 s) and schedules another
	 * execute. For example, at 15 s the continue message shows and the next poll runs at about 16
	 * s.
	 */
	private boolean processingRetryGetStatus() {

		if (System.currentTimeMillis() - startTime > 30000)
			return false;

		if ((System.currentTimeMillis() - startTime) > 20000) {
			DialogManager
					.changeMessageProcessingDialog(GlobalData.getStringResource("zmpsdk_alert_bad_processing"));
		} else if ((System.currentTimeMillis() - startTime) > 10000) {
			DialogManager
					.changeMessageProcessingDialog(GlobalData.getStringResource("zmpsdk_alert_continue_processing"));
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				execute();
			}

		}, 1000);

		return true;
	}

	@Override
	public void execute() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appID", String.valueOf(GlobalData.getPtInfo().appID));
		map.put("zmpTransID", mTransID);
		map.put("deviceID", DeviceUtil.getUniqueDeviceIDMarshmallow(GlobalData.getApplication()));

		process2(Constants.getUrlPrefix(), API.class).getStatus(map, new Callback<DResponseGetStatus>() {
			@Override
			public void failure(RetrofitError error) {
				onPostExecute(null);
			}

			@Override
			public void success(DResponseGetStatus result, Response response) {
				onPostExecute(result);
			}

		});
	}

	@Override
	protected void onPostExecute(DResponse result) {
		if (result == null) {
			super.onPostExecute(null);
		} else {
			
			DResponseGetStatus mResult = (DResponseGetStatus) result;
			// An in-progress result returns here without closing the progress dialog, so the next
			// poll keeps it open.
			if (mResult.isProcessing && processingRetryGetStatus()) {
				return;
			}
			
			super.onPostExecute(result);
			
			// A positive code copies the server's ppValue into the shared payment amount before
			// the adapter is told.
			if (result.returnCode > 0) {
				GlobalData.getPtInfo().amount = mResult.ppValue;
			}
			mAdapter.onGetStatusComplete(mTransID, mResult);
		}
	}
}
