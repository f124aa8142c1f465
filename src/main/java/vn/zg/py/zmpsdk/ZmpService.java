package vn.zg.py.zmpsdk;

import android.app.Activity;
import android.content.Intent;

import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.entity.ZPPtResult;
import vn.zg.py.zmpsdk.listener.ZPPtListener;
import vn.zg.py.zmpsdk.view.PtClActivity;

/**
 * The payment SDK's entry: pays an order, signed by the game (mac), through Google Play in-app
 * billing on PtClActivity over the game's activity. The listener hears once how it ended.
 */
public class ZmpService {
	private static ZPPtListener mListener;

	public static void py(Activity owner, ZPPtInfo ptInfo, ZPPtListener listener) {
		mListener = listener;
		GlobalData.setOwnerActivity(owner);
		GlobalData.setPtInfo(ptInfo);
		owner.startActivity(new Intent(owner, PtClActivity.class));
	}

	/**
	 * Ends the payment under way: a result with a purchase is complete (the game checks it with its
	 * own server), one without is cancelled.
	 */
	public static void finish(ZPPtResult result) {
		ZPPtListener listener = mListener;
		mListener = null;
		if (listener == null)
			return;
		if (result.purchase != null)
			listener.onComplete(result);
		else
			listener.onCancel();
	}
}
