package vn.com.quadeno.mto.sdk;

import android.os.Build;

/**
 * The build fields by which a server tells an emulator from a device, as one line for the logs.
 */
public class MTO_EmulatorDetector {

	public static String getDeviceListing() {
		return "PRODUCT:" + Build.PRODUCT + ",MANUFACTURER:" + Build.MANUFACTURER + ",BRAND:" + Build.BRAND
				+ ",DEVICE:" + Build.DEVICE + ",MODEL:" + Build.MODEL + ",HARDWARE:" + Build.HARDWARE
				+ ",FINGERPRINT:" + Build.FINGERPRINT;
	}

	/** The same fields, one a line, with whether they look like an emulator's. */
	public static String getDeviceListingDebug() {
		boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
				|| Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
		return getDeviceListing().replace(",", "\n") + "\nEMULATOR:" + emulator;
	}
}
