package vn.zg.py.zmpsdk.data;

import android.app.Activity;
import android.app.Application;

import vn.zg.py.zmpsdk.ZmpApplication;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;

/**
 * The payment under way: the host application, the activity that pays and its order.
 * SingletonLifeCircleManager clears the static fields when the payment ends.
 */
public class GlobalData {
	private static Activity mOwnerActivity = null;
	private static ZPPtInfo mPtInfo = null;

	public static Application getApplication() {
		return ZmpApplication.getInstance();
	}

	public static Activity getOwnerActivity() {
		return mOwnerActivity;
	}

	public static void setOwnerActivity(Activity activity) {
		mOwnerActivity = activity;
	}

	public static ZPPtInfo getPtInfo() {
		return mPtInfo;
	}

	public static void setPtInfo(ZPPtInfo ptInfo) {
		mPtInfo = ptInfo;
	}

	/**
	 * The text of the host app's string resource of that name, or null when it has none.
	 */
	public static String getStringResource(String name) {
		int id = Rs.getString(name);
		return id == 0 ? null : getApplication().getString(id);
	}
}
