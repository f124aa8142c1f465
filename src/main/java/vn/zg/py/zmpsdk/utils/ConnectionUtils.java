package vn.zg.py.zmpsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network facts sent with each payment request.
 */
public class ConnectionUtils {

	/**
	 * "wifi" or "mobile" (the active network's type name, lower case), or "none" offline.
	 */
	public static String getConnectionType(Activity activity) {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase();
	}

	/**
	 * The SIM's operator code (MCC+MNC), "" without a SIM.
	 */
	public static String getSimOperator(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
	}
}
