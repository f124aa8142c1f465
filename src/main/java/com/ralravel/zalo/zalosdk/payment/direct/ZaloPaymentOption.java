/*
 * Holds which payment method type to include and which to exclude, and converts that choice to and
 * from a JSON string. toJSONString writes each type's toString value, and fromJSONString converts
 * them back with PaymentMethodType.valueOf, so they round-trip only when those strings match
 * constant names. fromJSONString never throws: empty input or a parse failure returns an option
 * holding whatever was read before the failure.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.payment.direct.ZaloPaymentService.PaymentMethodType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaloPaymentOption {

	/**
	 * Null means no include preference; the key is then left out of the JSON.
	 */
	private PaymentMethodType includePaymentMethodType;
	private List<PaymentMethodType> excludePaymentMethodTypes;

	/**
	 * Starts with an empty exclude list so addExcludePaymentMethodType can be called right away.
	 */
	public ZaloPaymentOption() {
		
		this.excludePaymentMethodTypes = new ArrayList<PaymentMethodType>();
	}
	
	/**
	 * Assigns the given list as is, so it must be non-null and accept additions for
	 * addExcludePaymentMethodType to succeed.
	 */
	public ZaloPaymentOption(PaymentMethodType includePaymentMethodType,
			List<PaymentMethodType> excludePaymentMethodTypes) {
		super();
		this.includePaymentMethodType = includePaymentMethodType;
		this.excludePaymentMethodTypes = excludePaymentMethodTypes;
	}

	public void setIncludePaymentMethodType(PaymentMethodType includePaymentMethodType) {
		this.includePaymentMethodType = includePaymentMethodType;
	}

	public void setExcludePaymentMethodTypes(
			List<PaymentMethodType> excludePaymentMethodTypes) {
		this.excludePaymentMethodTypes = excludePaymentMethodTypes;
	}

	public void addExcludePaymentMethodType(PaymentMethodType methodType){
		this.excludePaymentMethodTypes.add(methodType);
	}
	
	public PaymentMethodType getIncludePaymentMethodType() {
		return includePaymentMethodType;
	}

	public List<PaymentMethodType> getExcludePaymentMethodTypes() {
		return excludePaymentMethodTypes;
	}
	
	public String toJSONString(){
		
		JSONObject jsonObj = new JSONObject();
		
		
		try {
			if(this.includePaymentMethodType!=null){
				jsonObj.put("includePaymentMethodType", this.includePaymentMethodType.toString());
			}
			// A null list omits the key, while an empty list writes an empty array.
			if(this.excludePaymentMethodTypes!=null){
				JSONArray arr = new JSONArray();
				for(PaymentMethodType type : this.excludePaymentMethodTypes){
					arr.put(type.toString());
				}
				jsonObj.put("excludePaymentMethodTypes", arr);
			}
		} catch (JSONException e) {
			// The object built so far is still returned, so the string can be partial.
			Log.e(ZaloPaymentOption.class.toString(), "Can't serialize ZaloPaymentOption", e);
		}
		return jsonObj.toString();
	}
	
	public static ZaloPaymentOption fromJSONString(String strOption){
		ZaloPaymentOption option = new ZaloPaymentOption();
		if(!TextUtils.isEmpty(strOption)){
			try{
				JSONObject jsonObj = new JSONObject(strOption);
				String includePaymentMethodType = jsonObj.optString("includePaymentMethodType", "");
				if(!TextUtils.isEmpty(includePaymentMethodType)){
					// valueOf throws IllegalArgumentException for a name not in the enum; the
					// catch below logs it and returns the option with earlier fields set.
					option.setIncludePaymentMethodType(PaymentMethodType.valueOf(includePaymentMethodType));
				}
				JSONArray arr = jsonObj.optJSONArray("excludePaymentMethodTypes");
				List<PaymentMethodType> list = new ArrayList<PaymentMethodType>();
				if(arr != null){				
					for(int i = 0; i < arr.length(); i++){				
						list.add(PaymentMethodType.valueOf(arr.getString(i)));
					}
					// Installed only after every entry converts, so one bad name leaves the
					// default empty exclude list in place.
					option.setExcludePaymentMethodTypes(list);
				}
			}catch(Exception e){
				Log.e(ZaloPaymentOption.class.toString(), "Can't deserialize ZaloPaymentOption",e);
			}
		}
		return option;
	}
}
