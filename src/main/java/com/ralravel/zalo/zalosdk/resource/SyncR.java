package com.ralravel.zalo.zalosdk.resource;

/**
 * Would copy the app's resource ids into the SDK's R. Here R is generated for this package from
 * the app's own resources (aapt --extra-packages), so its ids already are the app's.
 */
public class SyncR {
	public static void syncR() {
	}
}
