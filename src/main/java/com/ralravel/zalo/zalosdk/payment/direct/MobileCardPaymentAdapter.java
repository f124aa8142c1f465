package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralravel.zalo.devicetrackingsdk.ZPermissionManager;
import com.ralravel.zalo.zalosdk.common.DimensionHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

/**
 * Phone card page: the user picks the operator by its logo (a row of mobile_providers whose tag is
 * the operator: VMS, VNP, VTT), enters the card's code and serial number, or reads them from a
 * photo.
 */
class MobileCardPaymentAdapter extends CommonPaymentAdapter {
	ImageButton take_photo;
	View currentMobileProvider;

	public MobileCardPaymentAdapter(PaymentChannelActivity activity, Bundle icicle) {
		super(activity, icicle);
	}

	@Override
	public String getPageString() {
		return "zalosdk_activity_mobile_card";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_mobile_card_new;
	}

	@Override
	protected PaymentTask getPaymentTask() {
		SubmitMobileCardTask task = new SubmitMobileCardTask();
		task.channel = getChannelCode(currentMobileProvider.getTag().toString());
		task.owner = this;
		return task;
	}

	/** The channel of an operator's tag: VMS 121, VNP 122, VTT 123, ZIN (Zing card) 100. */
	int getChannelCode(String provider) {
		if ("VMS".equals(provider))
			return StringResource.getChannel("TELCO_MOBI");
		if ("VNP".equals(provider))
			return StringResource.getChannel("TELCO_VINAPHONE");
		if ("VTT".equals(provider))
			return StringResource.getChannel("TELCO_VIETTEL");
		return StringResource.getChannel("ZING_CARD");
	}

	@Override
	protected void initPage(Bundle icicle) {
		take_photo = (ImageButton) owner.findViewById(R.id.take_photo);
		take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ZPermissionManager.isAndroidMOrHigher() || ZPermissionManager.isPermissionGranted(owner, android.Manifest.permission.CAMERA))
					startCamera();
				else
					ZPermissionManager.requestPermission(owner, android.Manifest.permission.CAMERA, PaymentChannelActivity.REQUEST_CODE_CAMERA_PERMISSION);
			}
		});
		if (!Utils.isPermissionGranted(owner, android.Manifest.permission.CAMERA)
				|| (info.ocrOffChannels != null && info.ocrOffChannels.contains(ZaloPaymentInfo.OCROffChannel.TELCO)))
			disableCamera();
		String highlight = info.telcoHighlight == ZaloPaymentInfo.TelcoHighlight.TELCO_MOBI ? "VMS"
				: info.telcoHighlight == ZaloPaymentInfo.TelcoHighlight.TELCO_VINAPHONE ? "VNP"
						: info.telcoHighlight == ZaloPaymentInfo.TelcoHighlight.TELCO_VIETTEL ? "VTT" : null;
		ViewGroup providers = (ViewGroup) owner.findViewById(R.id.mobile_providers);
		View selected = providers.getChildAt(0);
		for (int i = 0; i < providers.getChildCount(); i++) {
			View provider = providers.getChildAt(i);
			provider.setOnClickListener(this);
			if (provider.getTag().equals(highlight))
				selected = provider;
		}
		onClick(selected);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v instanceof ViewGroup) {
			if (currentMobileProvider != null)
				AbstractView.setBackgroundResource(currentMobileProvider, R.drawable.zalosdk_border12);
			currentMobileProvider = v;
			AbstractView.setBackgroundResource(v, R.drawable.zalosdk_border08);
		}
	}

	public void disableCamera() {
		take_photo.setVisibility(View.GONE);
		take_photo.setOnClickListener(null);
	}

	public void startCamera() {
		Intent intent = new Intent(owner, CameraActivity.class);
		intent.putExtra("width", (int) (300 * DimensionHelper.getPixelPadding(owner)));
		intent.putExtra("height", (int) (200 * DimensionHelper.getPixelPadding(owner)));
		intent.putExtra("accType", getChannelCode(currentMobileProvider.getTag().toString()));
		owner.startActivity(intent);
	}
}
