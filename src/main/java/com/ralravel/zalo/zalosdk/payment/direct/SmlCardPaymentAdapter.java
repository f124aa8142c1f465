package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.ralravel.zalo.zalosdk.common.BitmapHelper;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bank's own pages in the hidden WebPaymentBridge (Vietcombank and the banks that only ask an
 * OTP): the internet-banking login with its captcha (stored pageId 11), then the OTP (pageId 2),
 * then the status of the transaction once the bank's page reports success (pageId 3).
 */
class SmlCardPaymentAdapter extends CommonPaymentAdapter {
	WebPaymentBridge paymentBridge;
	String zacTranxID, statusUrl, from, submitScript;
	boolean isOTPPage;
	/** Transactions whose status check started, so that a repeated success starts none. */
	static Map<String, Integer> mapZacxId = new HashMap<String, Integer>();

	public SmlCardPaymentAdapter(PaymentChannelActivity owner, Bundle savedInstanceState) {
		super(owner, savedInstanceState);
	}

	@Override
	public String getPageString() {
		return "zalosdk_activity_sml_card";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.zalosdk_sml_card_new;
	}

	/** The pageId of the bank's OTP page. */
	protected int otpPageId() {
		return 2;
	}

	@Override
	protected void initPage(Bundle savedInstanceState) {
		owner.findViewById(R.id.channel_back).setVisibility(owner.forceOffForm ? View.GONE : View.VISIBLE);
		SharedPreferences pref = owner.getSharedPreferences("zacPref", 0);
		zacTranxID = pref.getString("zacTranxID", "");
		statusUrl = pref.getString("statusUrl", "");
		from = pref.getString("from", "");
		submitScript = pref.getString("submitScript", "znp_sml_submit_otp");
		payment_method_name.setText(pref.getString("bankName", ""));

		paymentBridge = GlobalData.paymentBridge;
		if (paymentBridge == null)
			paymentBridge = new WebPaymentBridge(owner.getApplicationContext());
		paymentBridge.setPaymentJsInteface(this);
		paymentBridge.shouldHandle = true;
		GlobalData.paymentBridge = null;

		View.OnClickListener submit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkATMTransactionTimeout())
					return;
				if (isOnline()) {
					paymentBridge.shouldHandle = true;
					processingDlg.showView(PaymentProcessingDialog.Status.OTPROCESSING);
					executePaymentTask(getPaymentTask());
				} else {
					alertDlg.showAlert(StringResource.getString("zalosdk_no_internet"));
				}
			}
		};
		owner.findViewById(R.id.zalosdk_sml_login_ctl).setOnClickListener(submit);
		toggleButton2.setOnClickListener(submit);

		if (pref.getInt("pageId", 0) == otpPageId())
			showOtpPage();
		else
			showAccPage();
		showCaptcha(pref.getString("optimg", ""));
	}

	protected void showAccPage() {
		isOTPPage = false;
		isSmlOTP = false;
		owner.findViewById(R.id.view_root).setVisibility(View.GONE);
		owner.findViewById(R.id.payment_type_dab).setVisibility(View.GONE);
		owner.findViewById(R.id.sml_vcb_login_ctl).setVisibility(View.VISIBLE);
		owner.findViewById(R.id.sml_card_otp_ctl).setVisibility(View.GONE);
		owner.findViewById(R.id.otp_ok_ctl_container).setVisibility(View.GONE);
		owner.findViewById(R.id.zalosdk_sml_login_ctl_container).setVisibility(View.VISIBLE);
	}

	protected void showOtpPage() {
		isOTPPage = true;
		isSmlOTP = true;
		owner.findViewById(R.id.view_root).setVisibility(View.GONE);
		owner.findViewById(R.id.payment_type_dab).setVisibility(View.GONE);
		owner.findViewById(R.id.sml_vcb_login_ctl).setVisibility(View.GONE);
		owner.findViewById(R.id.sml_card_otp_ctl).setVisibility(View.VISIBLE);
		owner.findViewById(R.id.zalosdk_otp_capchar).setVisibility(View.GONE);
		owner.findViewById(R.id.zalosdk_vcb_otp_ctl).setVisibility(View.GONE);
		owner.findViewById(R.id.zalosdk_sml_login_ctl_container).setVisibility(View.GONE);
		owner.findViewById(R.id.otp_ok_ctl_container).setVisibility(View.VISIBLE);
		toggleButton2.setChecked(false);
	}

	private void showCaptcha(String image) {
		if (!TextUtils.isEmpty(image) && !image.startsWith("data:,"))
			((ImageView) owner.findViewById(R.id.zalosdk_captchar_imgv_acc)).setImageBitmap(BitmapHelper.b64ToImage(image));
	}

	/** Sets the shown page's entries on the bank's page and calls its submit function. */
	@Override
	protected PaymentTask getPaymentTask() {
		return new PaymentTask() {
			String script;

			@Override
			public JSONObject execute() {
				StringBuilder js = new StringBuilder("javascript:{");
				JSONObject entered = new JSONObject();
				try {
					for (JSONObject param : CommonXMLParser.getInstance(owner, getPageString()).getFactory().getParamValue(SmlCardPaymentAdapter.this)) {
						if (param.has("resultCode"))
							return param;
						String value = param.getString("value");
						if (TextUtils.isEmpty(value) || param.has("otp") != isOTPPage)
							continue;
						entered.put(param.has("otp") ? "otp" : param.getString("param"), value);
						String id = JSONObject.quote(param.getString("param"));
						js.append("if (document.getElementById(").append(id).append(") != null) {document.getElementById(")
								.append(id).append(").value=").append(JSONObject.quote(value)).append(";};");
					}
					String missing = isOTPPage ? (entered.has("otp") ? null : "Vui lòng nhập mã OTP")
							: entered.length() < 3 ? "Vui lòng nhập tên đăng nhập, mật khẩu và mã xác thực" : null;
					if (missing != null)
						return new JSONObject().put("resultCode", Integer.MIN_VALUE).put("errorStep", 2)
								.put("shouldStop", false).put("resultMessage", missing);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				script = js.append(submitScript).append("();}").toString();
				return null;
			}

			@Override
			public void onCompleted(JSONObject result) {
				if (result != null)
					onPaymentComplete(result);
				else
					paymentBridge.loadUrl(script);
			}
		};
	}

	// Result: pageId 2 (or the bank's OTP page) asks the OTP, 3 is the bank's success
	@JavascriptInterface
	public void onJsPaymentResult(final String result) {
		try {
			final JSONObject obj = new JSONObject(result);
			Log.i(getClass().getName() + " onJsPaymentResult", obj.toString());
			if (shouldStop)
				return;
			owner.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!mapZacxId.containsKey(zacTranxID))
						processingDlg.hideView();
					int pageId = obj.optInt("pageId", 1);
					String message = obj.optString("message", "");
					if (!TextUtils.isEmpty(message)) {
						shouldStop = obj.optBoolean("shouldStop", false);
						showCaptcha(obj.optString("otpimg", ""));
						clearCaptchaForm();
						alertDlg.showAlert(message);
					} else if (pageId == otpPageId()) {
						showOtpPage();
					} else if (pageId == 3 && isOTPPage && !mapZacxId.containsKey(zacTranxID)) {
						mapZacxId.put(zacTranxID, 3);
						processingDlg.showView(PaymentProcessingDialog.Status.PROCESSING);
						savePaymentInfo();
						GetStatusTask task = new GetStatusTask();
						task.owner = SmlCardPaymentAdapter.this;
						task.from = from;
						task.statusUrl = statusUrl;
						task.zacTranxID = zacTranxID;
						task.channel = StringResource.getChannel("ATM");
						task.amount = Long.parseLong(owner.getSharedPreferences("zacPref", 0).getString("intputMoney", "0"));
						executePaymentTask(task);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
