/*
 * Shows a title-less, non-cancelable confirmation popup whose size depends on screen orientation
 * and device class. An OK button reports onRetry and a Cancel button reports onCancel to an
 * optional listener, and each then dismisses the popup. Message text and the hide-cancel flag are
 * stored in fields first and applied when onCreate builds the views, so setters called before the
 * popup is shown still take effect.
 */
package vn.com.quadeno.zalosocial.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.ConfirmationPopUpListener;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

public class ConfirmationDialog extends Dialog {
	/**
	 * Host activity; onCreate reads its orientation, resources and display metrics to size the
	 * popup.
	 */
	Activity act = null;
	private String message;
	private TextView txtvMessage;
	/**
	 * Set by disiableCancelButton and read only in onCreate, so it hides Cancel only when set
	 * before the dialog is first created.
	 */
	private boolean flag = false;
	private Button btnRetry;
	private Button btnCancel;
	/**
	 * Text applied to the message view in onCreate; setText keeps it current so text set before
	 * the views exist is not lost.
	 */
	private String textmessage = "";
	private ConfirmationPopUpListener callback = null;

	public ConfirmationDialog(Activity act, ConfirmationPopUpListener callback) {

		super(act);
		this.act = act;
		this.callback = callback;
	}

	public ConfirmationDialog(Activity act) {
		super(act);
		this.act = act;

	}

	/**
	 * Only an Activity context is kept in act; any other context leaves it null.
	 */
	public ConfirmationDialog(Context context, int theme) {
		super(context, theme);
		if (context instanceof Activity) {
			this.act = (Activity) context;
		}
	}

	protected ConfirmationDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		if (context instanceof Activity) {
			this.act = (Activity) context;
		}
	}

	public void disiableCancelButton() {
		flag = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_confirm_popup_activity);
		// The back key and outside touches cannot close the popup, so only the two buttons dismiss
		// it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView) findViewById(R.id.confirm_context);
		TextView txtvTitle = (TextView) findViewById(R.id.txtvTitle);
		btnRetry = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button)findViewById(R.id.btnCancel);

        int orientation = Utilities.getScreenOrientation(act);
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        int paddingLH = (int)(dm.widthPixels * 0.95);
        int paddingTV = (int)(dm.heightPixels * 0.9);
        boolean isTablet = act.getResources().getBoolean(R.bool.isTablet);

        // Any orientation other than the two portrait values counts as landscape: tablets get 40%
        // by 60% of the screen, phones 60% by 90%.
        if(orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
            if(isTablet){
                getWindow().setLayout((int)(dm.widthPixels * 0.4), (int)(dm.heightPixels * 0.6));
            }else {
                getWindow().setLayout((int)(dm.widthPixels * 0.6), (int)(dm.heightPixels * 0.9));
            }
        }else {
            // In portrait, tablets get 60% by 60% and phones 95% by 90%, for example 1026 by 1728
            // pixels on a 1080 by 1920 display.
            if(isTablet){
                getWindow().setLayout((int)(dm.widthPixels * 0.6), (int)(dm.heightPixels * 0.6));
            }else {
                getWindow().setLayout(paddingLH, paddingTV);
            }
        }

		// Failures while applying the stored text or hiding Cancel are logged instead of stopping
		// dialog creation.
		try {
			txtvMessage.setText(textmessage);

			if (flag) {
				btnCancel.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			Log.d(Constants.VNG_LOG, ex.getMessage());
		}
		btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional; the dialog is dismissed either way.
				if (callback != null) {
					callback.onRetry();
				}
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onCancel();
				}
				dismiss();
			}
		});

	}

	/**
	 * Set the message text for this dialog's message box.
	 *
	 * @param resid
	 *            The resource identifier of the text to display in the message
	 *            box
	 */
	public void setText(int resid) {
		setText(getContext().getString(resid));
	}

	/**
	 * Set the message text for this dialog's message box.
	 *
	 * @param message
	 *            The text to be displayed in the message box
	 */
	public void setText(String message) {
		this.textmessage = message;
		// Before onCreate the view is null, so the text waits in textmessage until creation.
		if (txtvMessage != null) {
			txtvMessage.setText(message);
		} else {
			this.message = message;
		}
	}
}
