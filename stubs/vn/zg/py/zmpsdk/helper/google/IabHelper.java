/*
 * Stand-in for the Google Play in-app billing helper (IabHelper) that the payment SDK carries in its
 * own package: Google Play billing is not rebuilt here. Setup succeeds; a purchase answers unpaid
 * (response 1, the user canceled: nothing is bought), unless a test has set paid: then it answers a
 * purchase of the item with the developer payload it was given. Answers come on the main looper.
 */
package vn.zg.py.zmpsdk.helper.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class IabHelper {
	/** Set by tests alone. */
	public static boolean paid = false;
	private static int orders = 0;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void launchPurchaseFlow(final Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
					return;
				}
				try {
					String json = new JSONObject().put("orderId", "GPA.0000-" + (++orders))
							.put("packageName", activity.getPackageName()).put("productId", sku)
							.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", extraData).toString();
					listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase("inapp", json, ""));
				} catch (Exception e) {
					listener.onIabPurchaseFinished(new IabResult(6, String.valueOf(e)), null);
				}
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
