/*
 * Shows a modal message dialog whose single button opens a link. The four-argument constructor
 * stores the activity, the link and the button label. onCreate then builds the view, applies any
 * text buffered by setText, and wires the button to start an ACTION_VIEW intent through that
 * activity.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.mb.sdk.R;

public class DownloadDialog extends Dialog{
	private TextView txtvMessage;
	@SuppressWarnings("unused")
	private String message;
	private Button btnOk;
	private Activity act;
	private String url;
	private String btnName;

	
	
	public DownloadDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Only this constructor sets act and url, which the button handler reads; a null buttonName
	 * falls back to the label "OK".
	 */
	public DownloadDialog(Context context, Activity act, String url, String buttonName) {
		super(context);
		this.act = act;	
		this.url = url;
		if(buttonName == null)
			this.btnName = "OK";
		else
			this.btnName = buttonName;
	}
	
	protected DownloadDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_payment_message_dialog);
		// Neither the back key nor an outside tap closes the dialog, and the click handler does
		// not dismiss it, so the dialog stays shown after the link opens.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
		btnOk =(Button) findViewById(R.id.payment_ok_button);
		btnOk.setText(btnName);
		if(message!=null){
			txtvMessage.setText(message);
		}
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					try {
					    Intent viewIntent = 
					    new Intent("android.intent.action.VIEW",Uri.parse(url));
					    act.startActivity(viewIntent);
					} catch(ActivityNotFoundException e) {
					    Toast.makeText(getContext(), "No app found to open the link.", Toast.LENGTH_LONG).show();
					}
			}
		});
		
	}
	
	public void setText(int contentID){
		this.setText(getContext().getString(contentID));
	}
	
	/**
	 * Before onCreate, txtvMessage is null, so the text is kept in message and applied when
	 * onCreate runs.
	 */
	public void setText(String message){
		if(txtvMessage!=null){
			txtvMessage.setText(message);
		}else{
			this.message = message;
		}
	}
	
}
