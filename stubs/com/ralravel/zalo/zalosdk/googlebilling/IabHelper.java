/*
 * Stand-in for the Google Play in-app billing helper (IabHelper) that the Zalo payment carries in
 * its own package: Google Play billing is not rebuilt here. Setup succeeds; the catalogue knows the
 * items a test lists in "catalog" (sku -> price in micros, VND). A purchase answers unpaid (response
 * 1, the user canceled) unless a test has set "paid": then the item is bought with the developer
 * payload it was given and stays owned until consumed. Answers come on the main looper.
 */
package com.ralravel.zalo.zalosdk.googlebilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	/** Set by tests alone. */
	public static boolean paid = false;
	/** The items on sale, set by tests: sku -> price in micros. */
	public static final Map<String, Long> catalog = new HashMap<String, Long>();
	/** Bought and not yet consumed. */
	static final List<Purchase> owned = new ArrayList<Purchase>();
	private static int orders = 0;
	private final Handler main = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/** The owned purchases and, with querySkuDetails, the catalogue's details of the given skus. */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
		Inventory inventory = new Inventory();
		synchronized (owned) {
			for (Purchase p : owned)
				inventory.purchases.put(p.getSku(), p);
		}
		if (querySkuDetails && moreSkus != null)
			for (String sku : moreSkus)
				if (catalog.containsKey(sku))
					inventory.skuDetails.put(sku, new SkuDetails(sku, catalog.get(sku)));
		return inventory;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = queryInventory(false, null);
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean had;
		synchronized (owned) {
			had = owned.remove(purchase);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, had ? new IabResult(0, "Successful consume.") : new IabResult(8, "Item not owned."));
			}
		});
	}

	public void launchPurchaseFlow(final Activity activity, final String sku, final String itemType, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
					return;
				}
				try {
					String json = new JSONObject().put("orderId", "GPA.0000-" + (++orders)).put("packageName", activity.getPackageName())
							.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", extraData).toString();
					Purchase purchase = new Purchase(itemType, json, "");
					synchronized (owned) {
						owned.add(purchase);
					}
					listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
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
