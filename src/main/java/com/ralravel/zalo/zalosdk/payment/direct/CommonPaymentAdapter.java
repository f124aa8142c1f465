package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.payment.widget.AbstractView;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;
import com.ralravel.zalo.zalosdk.resource.GlobalData;
import com.ralravel.zalo.zalosdk.resource.R;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONObject;

/**
 * The base of the form pages that PaymentChannelActivity hosts. It sets the page's layout, binds
 * the common header (app, amount, order, back and exit), loads the page's config from
 * CommonXMLParser, runs the page's task when the submit button is pressed, and turns the task's
 * result into the game's ZaloPaymentListener call.
 */
public abstract class CommonPaymentAdapter implements View.OnClickListener {

	/** A step of a payment: execute runs off the UI thread, onCompleted on it with its result. */
	public interface PaymentTask {
		JSONObject execute();

		void onCompleted(JSONObject result);
	}

	/** Runs one PaymentTask: execute in the background, then onCompleted. */
	public static class PaymentHttpRequest extends AsyncTask<PaymentTask, Void, JSONObject> {
		private PaymentTask task;

		@Override
		protected JSONObject doInBackground(PaymentTask... tasks) {
			task = tasks[0];
			try {
				return task.execute();
			} catch (Exception e) {
				Log.e(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			task.onCompleted(result);
		}
	}

	public PaymentChannelActivity owner;
	public ZaloPaymentInfo info;
	public static PaymentProcessingDialog processingDlg;
	public PaymentAlertDialog alertDlg;
	public ToggleButton submitButton;
	public Button submit_photo;
	public ToggleButton toggleButton2;
	public TextView payment_method_name;
	public Handler handler = new Handler(Looper.getMainLooper());
	public boolean shouldStop;
	public boolean isSmlOTP;
	public static boolean allowRetry;

	public CommonPaymentAdapter(PaymentChannelActivity owner, Bundle savedInstanceState) {
		this.owner = owner;
		try {
			info = ZaloPaymentInfo.parse(owner.getIntent().getStringExtra("payInfo"));
		} catch (Exception e) {
			// the retry page has no order
		}
		owner.setContentView(getLayoutId());
		alertDlg = new PaymentAlertDialog(owner);
		processingDlg = new PaymentProcessingDialog(owner, null);
		bindHeader();
		if (!TextUtils.isEmpty(getPageString())) {
			try {
				CommonXMLParser.getInstance(owner, getPageString()).loadViewFromXml(owner);
			} catch (Exception e) {
				Log.e(e);
			}
		}
		setupUIHideKeyBoard(owner, owner.findViewById(android.R.id.content));
		initPage(savedInstanceState);
	}

	public abstract String getPageString();

	protected abstract int getLayoutId();

	protected abstract PaymentTask getPaymentTask();

	protected abstract void initPage(Bundle savedInstanceState);

	private void bindHeader() {
		payment_method_name = (TextView) owner.findViewById(R.id.payment_method_name);
		submitButton = (ToggleButton) owner.findViewById(R.id.zalosdk_ok_ctl);
		submit_photo = (Button) owner.findViewById(R.id.zalosdk_ok_ctl_photo);
		toggleButton2 = (ToggleButton) owner.findViewById(R.id.otp_ok_ctl);
		for (View v : new View[] { submitButton, submit_photo, owner.findViewById(R.id.channel_back), owner.findViewById(R.id.zalosdk_exit_ctl) })
			if (v != null)
				v.setOnClickListener(this);
		View back = owner.findViewById(R.id.channel_back);
		if (back != null)
			back.setVisibility(info == null || owner.isForceOffForm() || owner.channelVisible == 1 ? View.GONE : View.VISIBLE);
		Drawable icon = owner.getAppIcon();
		ImageView avatar = (ImageView) owner.findViewById(R.id.app_avatar);
		if (icon != null && avatar != null)
			avatar.setImageBitmap(Utils.getRoundedCornerBitmap(Utils.drawableToBitmap(icon)));
		if (!TextUtils.isEmpty(owner.getAppName()))
			Utils.setTextViewContent(owner, R.id.zalosdk_bill_info_ctl, owner.getAppName());
		if (info == null)
			return;
		if (info.amount > 0)
			Utils.setTextViewContent(owner, R.id.payment_method_amount, Utils.longToStringNoDecimal(info.amount) + " VNĐ");
		else
			Utils.setViewVisible(owner, R.id.payment_method_amount, View.GONE);
		Utils.setTextViewContent(owner, R.id.item_name, info.displayName);
		if (info.displayInfo.length() > 0)
			Utils.setTextViewContent(owner, R.id.payment_method_description,
					info.displayInfo.length() > 50 ? info.displayInfo.substring(0, 47) + "..." : info.displayInfo);
		else
			Utils.setViewVisible(owner, R.id.divider_payment_description, View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.zalosdk_ok_ctl || id == R.id.zalosdk_ok_ctl_photo) {
			// the toggle stays checked while its task runs
			if (v != submitButton || submitButton.isChecked())
				onPaymentStart();
		} else if (id == R.id.channel_back) {
			onBackCtl();
		} else if (id == R.id.zalosdk_exit_ctl) {
			owner.finish();
			ZaloPaymentService.Instance.getPaymentListner().onCancel();
		}
	}

	/** Runs the page's task: shows the processing view unless offline or the page has no task. */
	public void onPaymentStart() {
		if (!isOnline()) {
			uncheckSubmit();
			alertDlg.showAlert(StringResource.getString("zalosdk_no_internet"));
			return;
		}
		PaymentTask task = getPaymentTask();
		if (task == null) {
			uncheckSubmit();
			return;
		}
		processingDlg.showView(PaymentProcessingDialog.Status.PROCESSING);
		executePaymentTask(task);
	}

	/** Starts the task from any thread; its AsyncTask is started on the UI thread. */
	public void executePaymentTask(final PaymentTask task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new PaymentHttpRequest().execute(task);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				new PaymentHttpRequest().execute(task);
			}
		});
	}

	private void uncheckSubmit() {
		if (submitButton != null)
			submitButton.setChecked(false);
	}

	private void report(JSONObject result, int status) {
		boolean paid = status == 1;
		ZaloPaymentWraper wraper;
		ZaloPaymentResultCode code = paid ? ZaloPaymentResultCode.ZAC_RESULTCODE_SUCCESS : ZaloPaymentResultCode.ZAC_RESULTCODE_FAIL;
		ZaloPaymentStatus tranxStatus = paid ? ZaloPaymentStatus.ZAC_TRANXSTATUS_SUCCESS : ZaloPaymentStatus.ZAC_TRANXSTATUS_FAIL;
		long amount = paid ? result.optLong("amount", getAmount()) : 0;
		String appTranxID = info == null ? "" : info.appTranxID;
		int channel = result.optInt("channel");
		if (this instanceof GooglePaymentAdapter)
			wraper = new ZaloPaymentWraper(code, tranxStatus, amount, appTranxID, channel, GooglePaymentAdapter.result,
					GooglePaymentAdapter.purchase, GooglePaymentAdapter.priceDev);
		else
			wraper = new ZaloPaymentWraper(code, tranxStatus, amount, appTranxID, channel, null, null);
		ZaloPaymentService.Instance.getPaymentListner().onComplete(wraper);
	}

	/**
	 * Interprets a task's result {resultCode, shouldStop, status, resultMessage, channel, amount}.
	 * Null: no network, the page stays. Without status (refused before a transaction ran): the
	 * message is shown; with shouldStop the game hears a failure and the page closes on OK. With
	 * status: 1 paid, 0 pending, below 0 failed; the game hears a paid or failed one (a pending one
	 * is stored by GetStatusTask and reported when it is checked again), a paid order closes the
	 * page, otherwise the message is shown and the page closes on OK.
	 */
	public void onPaymentComplete(final JSONObject result) {
		processingDlg.hideView();
		uncheckSubmit();
		if (result == null) {
			alertDlg.showAlert(StringResource.getString("zalosdk_no_internet"));
			return;
		}
		String message = result.optString("resultMessage");
		shouldStop = result.optBoolean("shouldStop", false);
		PaymentAlertDialog.OnOkListener close = new PaymentAlertDialog.OnOkListener() {
			@Override
			public void onOK() {
				owner.finish();
			}
		};
		if (!result.has("status")) {
			if (shouldStop) {
				report(result, -1);
				alertDlg.setOnOkListener(close);
			}
			alertDlg.showAlert(message);
			return;
		}
		int status = result.optInt("status");
		GlobalData.isChooseAnotherChanelClicked = false;
		if (status != 0)
			report(result, status);
		if (status == 1) {
			owner.finish();
			return;
		}
		if (TextUtils.isEmpty(message))
			message = status == 0 ? "Giao dịch đang được xử lý, vui lòng kiểm tra lại sau" : "Giao dịch không thành công";
		alertDlg.setOnOkListener(close);
		alertDlg.showAlert(message);
	}

	/** Back to the channel list with the same order. */
	public void onBackCtl() {
		Intent intent = new Intent(owner, PaymentGatewayActivity.class);
		intent.putExtra("payInfo", owner.getIntent().getStringExtra("payInfo"));
		intent.putExtra("paymentOption", owner.getIntent().getStringExtra("paymentOption"));
		intent.putExtra("fromPaymentChannel", true);
		owner.startActivity(intent);
		owner.finish();
	}

	/** Remembers the entered card of GlobalData for the bank's autofill (zacPref key: the bank code). */
	public void savePaymentInfo() {
		try {
			String number = GlobalData.cardNumber == null ? "" : GlobalData.cardNumber;
			// the card page asks the last 4 digits (or the card's password) and checks the whole number by its MD5
			int shown = Math.max(0, number.length() - 4);
			JSONObject card = new JSONObject().put("autofill_cardName", GlobalData.cardName)
					.put("autofill_cardNumber", number.substring(0, shown) + "xxxx").put("autofill_cardNumberEncrypt", Utils.md5(number))
					.put("autofill_cardMonth", GlobalData.cardMonth).put("autofill_cardYear", GlobalData.cardYear)
					.put("autofill_digit", number.substring(shown));
			owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE).edit().putString(GlobalData.bankCode, card.toString())
					.putString("bankCodeSaveCard", GlobalData.bankCode).commit();
		} catch (Exception e) {
			Log.e(e);
		}
	}

	public void clearPaymentInfo(String bankCode) {
		owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE).edit().remove(bankCode).remove("bankCodeSaveCard").commit();
	}

	/** Empties the page's config fields. */
	public void clearAllForm() {
		for (AbstractView view : CommonXMLParser.getInstance(owner, getPageString()).getFactory().getListAbstractViews()) {
			View input = owner.findViewById(view.getId());
			if (input instanceof EditText)
				((EditText) input).setText("");
		}
	}

	public void clearCaptchaForm() {
		for (int id : new int[] { R.id.zalosdk_captchar_ctl, R.id.zalosdk_acc_captchar_ctl }) {
			View input = owner.findViewById(id);
			if (input instanceof EditText)
				((EditText) input).setText("");
		}
	}

	public boolean isOnline() {
		return Utils.isOnline(owner);
	}

	/** True, with an alert that closes the page, once the bank transaction's time is over. */
	public boolean checkATMTransactionTimeout() {
		if (GlobalData.transactionTimeOut <= 0 || System.currentTimeMillis() < GlobalData.transactionTimeOut)
			return false;
		alertDlg.setOnOkListener(new PaymentAlertDialog.OnOkListener() {
			@Override
			public void onOK() {
				owner.finish();
				ZaloPaymentService.Instance.getPaymentListner().onCancel();
			}
		});
		alertDlg.showAlert("Giao dịch đã hết hạn, vui lòng thực hiện lại");
		return true;
	}

	public Activity getOwner() {
		return owner;
	}

	public long getAmount() {
		return info == null ? 0 : info.amount;
	}

	/** The tag of a view of the page. */
	public Object getTag(int viewId) {
		View v = owner.findViewById(viewId);
		return v == null ? null : v.getTag();
	}

	/** A bank or telco logo of the downloaded config (ConfigUnzip/img/&lt;icon&gt;.png), or null. */
	public Bitmap getBankLogo(String icon) {
		SharedPreferences pref = owner.getSharedPreferences("zacPref", Context.MODE_PRIVATE);
		return BitmapFactory.decodeFile(pref.getString("unzipFolder", "") + "/ConfigUnzip/img/" + icon + ".png");
	}

	public void setSmlOTP(boolean smlOTP) {
		isSmlOTP = smlOTP;
	}

	protected void setupUIHideKeyBoard(Activity activity, View view) {
		Utils.setupUIHideKeyBoard(activity, view);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
