/*
 * Shows a non-cancelable dialog, flagged full screen, that explains a permission request, taking
 * its text from the host app's resources when the app defines them. onCreate sizes the window from
 * the display metrics and the orientation, fills in the title and body, and wires OK to notify the
 * static listener in BaseActivity before dismissing. Text can be set either before or after the
 * dialog is created, through setText.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

public class ExplanationPermissionDialog extends Dialog {
	private TextView txtvMessage;
	@SuppressWarnings("unused")
	private String message;
	private Button btnOK, btnCancel;
	private Activity act = null;
 
	/**
	 * This constructor always sets act, which onCreate reads for resources, package name and
	 * orientation; the others set it when given an Activity.
	 */
	public ExplanationPermissionDialog(Activity thisActivity) {
		super(thisActivity);
		this.act = thisActivity;
	}

	public ExplanationPermissionDialog(Context context, int theme) {
		super(context, theme);
		if (context instanceof Activity) {
			this.act = (Activity) context;
		}
	}

	protected ExplanationPermissionDialog(Context context, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		if (context instanceof Activity) {
			this.act = (Activity) context;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The default sizes are for a phone in portrait: on a 1080 x 1920 screen, 1080 * 0.92
		// gives 993 wide and 1920 * 0.6 gives 1152 high after the int cast.
		DisplayMetrics displaymetrics = act.getResources().getDisplayMetrics();
	    int dialogWidth = (int) (displaymetrics.widthPixels * 0.92);
	    int dialogHeight = (int) (displaymetrics.heightPixels * 0.6);
	   	
		this.setContentView(R.layout.mto_explaination_permission);
		
		TextView permissionContext = (TextView) this.findViewById(R.id.permission_context);
		TextView titleExp = (TextView) this.findViewById(R.id.txtvTitleExplaination);
		try {
			String game_name = act.getResources().getString(R.string.app_name);
			
			//Game sẽ tạo file strings.xml và thay đổi value tên game
			int explain_id = act.getResources().getIdentifier("game_explain_permission_context", "string", act.getPackageName());
			// getIdentifier returns 0 when the host package defines no such string, and the SDK's
			// own text is then used; in both cases the game name fills the format argument.
			if(explain_id != 0){
				permissionContext.setText(act.getResources().getString(explain_id, game_name));
			}else{
				permissionContext.setText(act.getResources().getString(R.string.explain_permission_context, game_name));
			}
			
			//Title Dialog
			int title_exp = act.getResources().getIdentifier("game_title_header_explaination_permission", "string", act.getPackageName());
			if(title_exp != 0){
				titleExp.setText(act.getResources().getString(title_exp));
			}else{
				titleExp.setText(act.getResources().getString(R.string.title_header_explaination_permission));
			}
		} catch (Exception e) {
			// Any failure while loading the texts is logged, and the dialog carries on with
			// whatever text the views already hold.
			Log.d(Constants.VNG_LOG, e.getMessage());
		}
		
		
		int index_screen = Utilities.getScreenOrientation(act);
		boolean isTablet =  act.getResources().getBoolean(R.bool.isTablet); 
		// Portrait (index 1 or 9) uses 60% x 60% on tablets and 92% x 60% on phones; any other
		// index is laid out as landscape, at 55% x 90% on tablets and 70% x 90% on phones.
		if(index_screen == 1 || index_screen == 9){
			// màn hình dọc
			if(isTablet){
				this.getWindow().setLayout( (int) (displaymetrics.widthPixels * 0.6), (int) (displaymetrics.heightPixels * 0.6));
			}else{
				this.getWindow().setLayout(dialogWidth, dialogHeight);				
			}
		}else{
			if(isTablet){
				this.getWindow().setLayout( (int) (displaymetrics.widthPixels * 0.55), (int) (displaymetrics.heightPixels * 0.9));
			}else{
				this.getWindow().setLayout( (int) (displaymetrics.widthPixels * 0.7), (int) (displaymetrics.heightPixels * 0.9));
			}
			
		}
		
		this.setCancelable(false);
		
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
		// The layout may have no payment_message_textview, in which case the lookup returns null
		// and the buffered message is not shown.
		if (txtvMessage != null && message != null) {
			txtvMessage.setText(message);
		}
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// BaseActivity.explainationlistener is a static field that must be set before OK
				// is pressed; its onComplete runs before the dialog is dismissed.
				BaseActivity.explainationlistener.onComplete();
				dismiss();
			}
		});
		
		

	}

	public void setText(int contentID) {
		this.setText(getContext().getString(contentID));
	}

	public void setText(String message) {
		// Before onCreate the view is not looked up, so the text is kept in message for onCreate.
		if (txtvMessage != null) {
			txtvMessage.setText(message);
		} else {
			this.message = message;
		}
	}

}
