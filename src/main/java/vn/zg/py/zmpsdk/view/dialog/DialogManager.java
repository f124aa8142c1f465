package vn.zg.py.zmpsdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import vn.zg.py.zmpsdk.data.GlobalData;

/**
 * The payment SDK's progress and alert dialogs over the paying activity; one progress dialog at a
 * time. SingletonLifeCircleManager clears the static fields.
 */
@SuppressWarnings("deprecation")
public class DialogManager {
	private static ProgressDialog mProcessDialog = null;

	/**
	 * Over the activity (the paying one when null), with the message (the processing text when
	 * null). Nothing shows while no activity is there.
	 */
	public static synchronized void showProcessDialog(Activity activity, String message) {
		if (activity == null)
			activity = GlobalData.getOwnerActivity();
		if (activity == null || activity.isFinishing())
			return;
		closeProcessDialog();
		mProcessDialog = ProgressDialog.show(activity, null,
				message != null ? message : GlobalData.getStringResource("zmpsdk_alert_processing"), true, false);
	}

	public static synchronized void changeMessageProcessingDialog(String message) {
		if (mProcessDialog != null)
			mProcessDialog.setMessage(message);
	}

	public static synchronized void closeProcessDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing())
			mProcessDialog.dismiss();
		mProcessDialog = null;
	}

	/**
	 * The message (the network error text when null) over the paying activity, with a close button.
	 */
	public static void showAlertDialog(String message) {
		Activity activity = GlobalData.getOwnerActivity();
		if (activity == null || activity.isFinishing())
			return;
		new AlertDialog.Builder(activity)
				.setMessage(message != null ? message : GlobalData.getStringResource("zmpsdk_alert_network_error"))
				.setPositiveButton(GlobalData.getStringResource("zmpsdk_close"), null).show();
	}
}
