package vn.zg.py.zmpsdk.business.iab;

import android.content.Intent;
import android.widget.Toast;

import vn.zg.py.zmpsdk.ZmpService;
import vn.zg.py.zmpsdk.business.AdapterBase;
import vn.zg.py.zmpsdk.business.TSubmitLogErrorTask;
import vn.zg.py.zmpsdk.business.TVerifyReceiptTask;
import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.data.Rs;
import vn.zg.py.zmpsdk.entity.DLogger;
import vn.zg.py.zmpsdk.entity.DResponseGetStatus;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.entity.ZPPtResult;
import vn.zg.py.zmpsdk.entity.enumeration.EPtStatus;
import vn.zg.py.zmpsdk.entity.google.DPayload;
import vn.zg.py.zmpsdk.helper.google.IabHelper;
import vn.zg.py.zmpsdk.helper.google.IabResult;
import vn.zg.py.zmpsdk.helper.google.Purchase;
import vn.zg.py.zmpsdk.utils.GsonUtils;
import vn.zg.py.zmpsdk.view.PtClActivity;

/**
 * Pays the order through Google Play in-app billing: buys its skuID with a developer payload of
 * its amount, has the payment server verify the receipt, then polls the transaction's status. A
 * purchase that fails is reported to the server as an SDK error and ends the payment as cancelled.
 */
public class AdapterGoogleIAB extends AdapterBase {
	private static final int REQUEST_CODE = 40001;
	private final PtClActivity mActivity;
	private final ZPPtResult mResult;
	private IabHelper mHelper;
	private boolean mFinished = false;

	public AdapterGoogleIAB(PtClActivity activity) {
		mActivity = activity;
		mResult = new ZPPtResult(GlobalData.getPtInfo(), EPtStatus.CANCEL);
		mResult.ClID = String.valueOf(getClID());
	}

	public void start() {
		final ZPPtInfo info = GlobalData.getPtInfo();
		mHelper = new IabHelper(mActivity, null);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					onBillingFailure(result);
					return;
				}
				DPayload payload = new DPayload();
				payload.amount = info.amount;
				payload.currency = "VND";
				mHelper.launchPurchaseFlow(mActivity, info.skuID, REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						if (result.isFailure()) {
							onBillingFailure(result);
							return;
						}
						mResult.iabResult = result;
						mResult.purchase = purchase;
						new TVerifyReceiptTask(AdapterGoogleIAB.this, purchase).execute();
					}
				}, GsonUtils.toJsonString(payload));
			}
		});
	}

	private void onBillingFailure(IabResult result) {
		mResult.iabResult = result;
		finish(null);
		new TSubmitLogErrorTask(this, new DLogger(result.getResponse(), result.getMessage())).execute();
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/** Closes the payment screen (once) and tells the game. */
	@Override
	public void finish(String message) {
		if (mFinished)
			return;
		mFinished = true;
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		if (message != null)
			Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
		mActivity.finish();
		ZmpService.finish(mResult);
	}

	@Override
	public int getClID() {
		return Integer.parseInt(GlobalData.getStringResource(Rs.string.zmpsdk_conf_gwinfo_cl_google_wt));
	}

	@Override
	public void onGetStatusComplete(String transID, DResponseGetStatus status) {
		mResult.PtStatus = status.returnCode > 0 ? EPtStatus.SUCCESS
				: status.isProcessing ? EPtStatus.PROCESSING : EPtStatus.FAIL;
		finish(status.returnCode > 0 ? null : status.returnMessage);
	}
}
