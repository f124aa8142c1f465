/*
 * Shows a loading dialog with no title; its layout and its back-key and outside-touch behaviour
 * are fixed at construction and applied in onCreate.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.quadeno.mb.sdk.R;

public class LoadingDialog extends Dialog {
	private boolean isBackEnable;
	private boolean isTouchOutSide;
	/**
	 * layoutId only chooses between two layouts: 0 picks mto_payment_loading and any other value
	 * picks mto_authentication_loading; it is never used as a resource id itself.
	 */
	private int layoutId=0;
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// onCreate overrides the cancelable flag passed here with isBackEnable, which this
		// constructor leaves false.
		super(context, cancelable, cancelListener);
	}
	public LoadingDialog(Context context, boolean isBackEnable,boolean isTouchOutSide) {
		super(context);
		this.isBackEnable = isBackEnable;
		this.isTouchOutSide = isTouchOutSide;
		this.layoutId=0;
	}
	public LoadingDialog(Context context, boolean isBackEnable,boolean isTouchOutSide,int layoutId) {
		super(context);
		this.isBackEnable = isBackEnable;
		this.isTouchOutSide = isTouchOutSide;
		this.layoutId=layoutId;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(this.isBackEnable);
		setCanceledOnTouchOutside(this.isTouchOutSide);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		if(layoutId==0)
			setContentView(R.layout.mto_payment_loading);
		else
			setContentView(R.layout.mto_authentication_loading);
		setCanceledOnTouchOutside(this.isTouchOutSide);
	}
}
