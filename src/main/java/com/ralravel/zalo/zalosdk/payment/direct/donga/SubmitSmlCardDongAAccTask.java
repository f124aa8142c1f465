package com.ralravel.zalo.zalosdk.payment.direct.donga;

import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.payment.direct.CommonPaymentAdapter;
import com.ralravel.zalo.zalosdk.resource.CommonXMLParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the DongA internet-banking login (account, password, captcha) and submits it on the
 * bank's page: each field is set by its config param id and the page's form is sent.
 */
public class SubmitSmlCardDongAAccTask implements CommonPaymentAdapter.PaymentTask {
	public SmlDABCardPaymentAdapter owner;
	public String zacTranxID;
	public String mac;
	public int atmFlag = 1;
	public String bankCode;
	/** The step of the DongA pages the task submits (0: the account login). */
	final int step;
	private String script;

	public SubmitSmlCardDongAAccTask(int step) {
		this.step = step;
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("resultCode", Integer.MIN_VALUE).put("errorStep", 2).put("shouldStop", false)
				.put("resultMessage", message);
	}

	@Override
	public JSONObject execute() {
		StringBuilder js = new StringBuilder("javascript:{");
		JSONObject entered = new JSONObject();
		try {
			for (JSONObject param : CommonXMLParser.getInstance(owner.owner, owner.getPageString()).getFactory().getParamValue(owner)) {
				if (param.has("resultCode"))
					return param;
				String value = param.getString("value");
				if (param.has("otp") || TextUtils.isEmpty(value))
					continue;
				for (String label : new String[] { "accName", "accPass", "captCha" })
					if (param.has(label))
						entered.put(label, value);
				String id = JSONObject.quote(param.getString("param"));
				js.append("if (document.getElementById(").append(id).append(") != null) {document.getElementById(")
						.append(id).append(").value=").append(JSONObject.quote(value).replace("%", "\\u0025")).append(";};");
			}
			if (!entered.has("accName"))
				return error("Vui lòng nhập tên đăng nhập");
			if (!entered.has("accPass"))
				return error("Vui lòng nhập mật khẩu");
			if (!entered.has("captCha"))
				return error("Vui lòng nhập chuỗi ký tự bảo mật");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		script = js.append("document.getElementsByTagName('form')[0].submit();}").toString();
		return null;
	}

	@Override
	public void onCompleted(JSONObject result) {
		if (result != null)
			owner.onPaymentComplete(result);
		else
			owner.paymentBridge.loadUrl(script);
	}
}
