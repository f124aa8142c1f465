package vn.zg.py.zmpsdk.business;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.QueryMap;

import vn.zg.py.zmpsdk.data.Constants;
import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.data.Rs;
import vn.zg.py.zmpsdk.entity.DResponse;
import vn.zg.py.zmpsdk.helper.google.Purchase;

/**
 * Sends a Google Play purchase (receipt and signature) with the signed order to the payment server,
 * which books the order as paid; then polls the transaction's status. A refusal or a failed request
 * ends the payment with the verify error.
 */
public class TVerifyReceiptTask extends TAbstractTask {

	private interface API {
		@POST("/verifyreceipt")
		void verify(@QueryMap Map<String, String> map, Callback<DResponse> callback);
	}

	private final Purchase mPurchase;

	public TVerifyReceiptTask(AdapterBase adapter, Purchase purchase) {
		super(adapter);
		mPurchase = purchase;
	}

	@Override
	public void execute() {
		try {
			Map<String, String> map = putPaymentInfo();
			map.put("receipt", mPurchase.getOriginalJson());
			map.put("signature", mPurchase.getSignature());
			process2(Constants.getUrlPrefix(), API.class).verify(map, new Callback<DResponse>() {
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
			onPostExecute(null);
		}
	}

	@Override
	protected void onPostExecute(DResponse result) {
		super.onPostExecute(result);
		if (result != null && result.returnCode > 0)
			new TGetStatusTask(mAdapter, result.zmpTransID).execute();
		else
			mAdapter.finish(GlobalData.getStringResource(Rs.string.zmpsdk_alert_error_verify_iab));
	}
}
