/*
 * Shows a dialog offering three mobile operators as logo images. Tapping one highlights its
 * border, passes the matching operator code from Constant to the callback, and hides the dialog.
 * onCreate inflates the layout and gives each image a border, padding and a logo taken from the
 * adapter. showPopup must be used to open the dialog, because it sets the title only after show
 * has created the views.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.Constant;
import com.ralravel.zalo.zalosdk.common.DimensionHelper;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.resource.R;

public class SMSOperatorDialog extends PaymentDialog implements View.OnClickListener {

	ImageView viettelView;
	ImageView vinaphoneView;
	ImageView mobiphoneView;
	LinearLayout operatorContainer;
	int px;
	/**
	 * Supplies the operator logos through getBankLogo.
	 */
	CommonPaymentAdapter adapter;


	public interface OnSimOperatorSelect {
		public void onSelect(String type);
	}

	/**
	 * Receives the chosen operator code. When it is null, taps only change the border and the
	 * dialog stays open.
	 */
	OnSimOperatorSelect callback;

	public SMSOperatorDialog(Context context, CommonPaymentAdapter adapter, OnSimOperatorSelect callback) {
		super(context);
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		int res = v.getId();
		AbstractView.setBackgroundResource(v, R.drawable.zalosdk_border08);
		if (callback != null) {
			if (res == R.id.viettel) {
				callback.onSelect(Constant.VIETTEL_MNO);
			} else if (res == R.id.vinaphone) {
				callback.onSelect(Constant.VINA_MNO);
			} else if (res == R.id.mobiphone) {
				callback.onSelect(Constant.MOBI_MNO);
			}
			this.hide();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zalosdk_sms_operator);

		px = (int) DimensionHelper.getPixelPadding(getContext());

		operatorContainer = (LinearLayout) findViewById(R.id.operator_container);

		viettelView = (ImageView) this.findViewById(R.id.viettel);
		vinaphoneView = (ImageView) this.findViewById(R.id.vinaphone);
		mobiphoneView = (ImageView) this.findViewById(R.id.mobiphone);

		// Each logo is padded by twice the standard padding unit inside its border.
		int padding = (int) (2 * DimensionHelper.getPixelPadding(getContext()));
		AbstractView.setBackgroundResource(viettelView, R.drawable.zalosdk_border12);
		viettelView.setPadding(padding, padding, padding, padding);

		AbstractView.setBackgroundResource(vinaphoneView, R.drawable.zalosdk_border12);
		vinaphoneView.setPadding(padding, padding, padding, padding);

		AbstractView.setBackgroundResource(mobiphoneView, R.drawable.zalosdk_border12);
		mobiphoneView.setPadding(padding, padding, padding, padding);

		viettelView.setImageBitmap(adapter.getBankLogo("viettel"));

		vinaphoneView.setImageBitmap(adapter.getBankLogo("vinaphone"));

		mobiphoneView.setImageBitmap(adapter.getBankLogo("mobiphone"));

		viettelView.setOnClickListener(this);
		vinaphoneView.setOnClickListener(this);
		mobiphoneView.setOnClickListener(this);
	}

	public void showPopup(String title, boolean cancelable, String[] items) {

		// show runs onCreate first if needed, so the title view exists before it is looked up.
		super.show();
		((TextView) findViewById(R.id.title)).setText(title);
		this.setCancelable(cancelable);
	}
}
