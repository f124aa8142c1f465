package vn.zg.py.zmpsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import vn.zg.py.zmpsdk.data.GlobalData;

/**
 * The device and app facts sent with each payment request.
 */
public class DeviceUtil {

	/**
	 * The device's ANDROID_ID: from Android 6 on an app cannot read the IMEI without asking.
	 */
	public static String getUniqueDeviceIDMarshmallow(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * The host app's version name, or "" when it cannot be read.
	 */
	public static String getAppVersion() {
		try {
			Context app = GlobalData.getApplication();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
