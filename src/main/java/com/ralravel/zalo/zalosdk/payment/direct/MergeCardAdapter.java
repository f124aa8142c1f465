/*
 * Card payment page that offers both Zing cards and mobile carrier cards in one layout. Tapping a
 * provider tile records the choice in pageId: the tile tagged "ZIN" sets 1 and any other tile sets
 * 2. getPaymentTask then builds a Zing task or a mobile card task from that value. The photo
 * button is removed when OCR is turned off for Zing cards.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralravel.zalo.zalosdk.resource.R;

class MergeCardAdapter extends MobileCardPaymentAdapter {

	public MergeCardAdapter(PaymentChannelActivity activity, Bundle payment_channel) {
		super(activity, payment_channel);
	}

	/**
	 * It is 0 until a provider tile is tapped, and any value other than 1 selects the mobile card
	 * task.
	 */
	int pageId;
	
	@Override
	protected PaymentTask getPaymentTask() {
		PaymentTask task;

		if(pageId == 1){
			task = new SubmitZingCardTask();
			((SubmitZingCardTask)task).owner= this;			
		}else
		{
			task = new SubmitMobileCardTask();
			((SubmitMobileCardTask)task).channel = getChannelCode(currentMobileProvider.getTag().toString());
			((SubmitMobileCardTask)task).owner = this;
		}
		return task;
	}
		
	@Override
	protected void initPage(Bundle payment_channel) {
		super.initPage(payment_channel);
		// Runs after the parent set up the page, so it overrides the photo button's visibility and
		// removes its click handler.
		if(info.ocrOffChannels != null && info.ocrOffChannels.contains(ZaloPaymentInfo.OCROffChannel.ZING_CARD)){
			take_photo.setVisibility(View.GONE);
			take_photo.setOnClickListener(null);
		}
	}	
		
	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_merge_card_new;
	}

	@Override
	public String getPageString() {
		return "zalosdk_merge_card";
	}

	@Override
	public void onClick(View v) {
		// The parent handles the click first; afterwards, a group view is treated as a provider
		// tile whose first child is an ImageView carrying a String tag.
		super.onClick(v);
		if(v instanceof ViewGroup)
		{
			ImageView button = (ImageView) ((ViewGroup)v).getChildAt(0);
			if(((String)button.getTag()).equals("ZIN")){
				pageId = 1;
			}
			else
			{
				pageId = 2;
			}				
		}		
	}
}
