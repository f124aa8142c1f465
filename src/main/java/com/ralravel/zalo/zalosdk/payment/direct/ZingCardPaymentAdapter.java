/*
 * Drives the card payment page. initPage enables the photo-submit button only while both the card
 * code and serial fields are non-empty, and lets Done or Enter in the serial field press that
 * button. It also applies per-view visibility from the parsed page resource and wires a camera
 * button that launches CameraActivity at a scaled capture size. getPaymentTask hands the base
 * adapter a SubmitZingCardTask bound to this adapter. The camera button is hidden when camera
 * permission is missing, the platform is below Honeycomb, or the payment info lists this channel
 * among its OCR-off channels.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralravel.zalo.devicetrackingsdk.ZPermissionManager;
import com.ralravel.zalo.zalosdk.common.DimensionHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.payment.widget.ZView;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.R;

class ZingCardPaymentAdapter extends CommonPaymentAdapter {
	


	public ZingCardPaymentAdapter(PaymentChannelActivity activity, Bundle icicle) {
		super(activity, icicle);
	}

	@Override
	public String getPageString() {
		return "zalosdk_activity_zing_card";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_zing_card_new;
	}

	@Override
	protected PaymentTask getPaymentTask() {
		SubmitZingCardTask task = new SubmitZingCardTask();
		// The task keeps a back reference to this adapter through its owner field.
		task.owner = this;
		return task;
	}

	EditText cardCode, cardSerialNo;
	ImageButton take_photo;
	
	@Override
	protected void initPage(Bundle icicle) {

		// The regular submit button is hidden because submit_photo is this page's action button.
		submitButton.setVisibility(View.GONE);
		
		// The button starts disabled, and the shared text watcher below is the only place that
		// re-enables it.
		submit_photo.setEnabled(false);
		
		take_photo = (ImageButton) owner.findViewById(R.id.take_photo);
		take_photo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// On Android M and later, a click without camera permission only requests it with
				// request code 100, so the camera does not open from that click.
				if(ZPermissionManager.isAndroidMOrHigher()){
					if(ZPermissionManager.isPermissionGranted(owner, android.Manifest.permission.CAMERA)){
						startCamera();
					} else{
						ZPermissionManager.requestPermission(owner, android.Manifest.permission.CAMERA, 100);
					}
				} else{
					startCamera();
				}
			}
		});
		cardCode = (EditText) owner.findViewById(R.id.cardCode);
		cardSerialNo = (EditText) owner.findViewById(R.id.cardSerialNo);

		// Both fields get a text keyboard that capitalises every character as it is typed.
		cardCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		cardSerialNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		TextWatcher textWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// One watcher is attached to both fields, so an edit in either field re-checks both.
			// The button uses the zalosdk_border07 background when enabled and zalosdk_border15
			// when disabled.
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(cardCode.getText().toString()) && !TextUtils.isEmpty(cardSerialNo.getText().toString())) {
					submit_photo.setEnabled(true);
		            AbstractView.setBackgroundResource(submit_photo, R.drawable.zalosdk_border07);
				} else {
					submit_photo.setEnabled(false);
					AbstractView.setBackgroundResource(submit_photo, R.drawable.zalosdk_border15);
				}
			}
		};
		cardCode.addTextChangedListener(textWatcher);
		cardSerialNo.addTextChangedListener(textWatcher);
		
		
		cardSerialNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId,
                    KeyEvent event) {
                boolean handled = false;
                // Accepts the IME Done action or a hardware Enter key-down, and forwards it as a
                // click on submit_photo even while that button is disabled.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN && event
                                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	submit_photo.performClick();
                    handled = true;
                    
                }
                return handled;
            }
        });

		// Show or hide views as configured by the page resource
		for (AbstractView abstractView : CommonXMLParser.getInstance(owner, getPageString()).getFactory().getListAbstractViews()) {
			if (abstractView instanceof ZView) {
				ZView zView = (ZView)abstractView;
				View view = owner.findViewById(zView.getId());
				if (view != null) {
					view.setVisibility(zView.isEnable() ? View.VISIBLE : View.GONE);
				}
			}
		}
		
		// Permission is checked again here, and the listener is removed as well as the view
		// hidden. If any condition holds, the button stays gone for the rest of this page.
		if(!Utils.isPermissionGranted(owner, android.Manifest.permission.CAMERA) 
			|| Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
			(info.ocrOffChannels != null && info.ocrOffChannels.contains(ZaloPaymentInfo.OCROffChannel.ZING_CARD))
			){
			take_photo.setVisibility(View.GONE);
			take_photo.setOnClickListener(null);
			return;
		}

	}
	
	/**
	 * Hides the button but leaves its click listener in place.
	 */
	public void disableCamera(){
		take_photo.setVisibility(View.GONE);
	}
	
	public void startCamera(){
		Intent intent = new Intent(owner, CameraActivity.class);
		// The padding factor is multiplied before truncating to int. A factor of 2.75 gives
		// 825x550.
		intent.putExtra("width", (int)(300 * DimensionHelper.getPixelPadding(owner)));
		intent.putExtra("height", (int)(200 * DimensionHelper.getPixelPadding(owner)));
		
		// The extras width, height and accType are the inputs CameraActivity reads from this
		// intent.
		intent.putExtra("accType", 100);
		
		owner.startActivity(intent);

	}

}
