/*
 * Sandbox payment page: supplies the layout, builds a SubmitSandBoxTask that carries this adapter
 * and the current amount, and sets up the page's views. initPage loads the "sandbox" strings
 * through CommonXMLParser, labels the method, then shows either an amount-entry view or the fixed
 * formatted price.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.StringHelper;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.R;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

class SandBoxPaymentAdapter extends CommonPaymentAdapter {

	public SandBoxPaymentAdapter(PaymentChannelActivity owner, Bundle options) {
		super(owner, options);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_sandbox;
	}
	
	@Override
	protected PaymentTask getPaymentTask() {
		SubmitSandBoxTask submitTask = new SubmitSandBoxTask();
		submitTask.owner = this;
		// The amount is read once, when the task is built, so later changes are not seen by this
		// task.
		submitTask.amount = getAmount();
		return submitTask;
	}

	@Override
	protected void initPage(Bundle options) {
		// Parse errors are only printed, so view setup below still runs even if the strings fail
		// to load.
		try {
			CommonXMLParser.getInstance(owner, getPageString()).loadStringFromXml();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		long amount = this.getAmount();
		View amount_root = owner.findViewById(R.id.zalosdk_sandbox_amount);

		payment_method_name.setText("Sandbox");
		
		// No preset amount: let the user enter one; otherwise show the fixed price
		if(amount == 0) {			
			amount_root.setVisibility(View.VISIBLE);
		}
		else{
			owner.findViewById(R.id.payment_amount).setVisibility( View.VISIBLE);
			((TextView)owner.findViewById(R.id.payment_amount)).setText(StringHelper.formatPrice(amount) + " VNĐ");
			// The entry view is hidden because the amount is fixed and shown as text instead.
			amount_root.setVisibility( View.GONE);
		}
	}

	@Override
	public String getPageString() {
		// Key passed to CommonXMLParser in initPage to choose which page's strings to load.
		return "sandbox";
	}
}
