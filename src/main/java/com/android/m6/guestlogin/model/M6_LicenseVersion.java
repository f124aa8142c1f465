package com.android.m6.guestlogin.model;

import android.content.Context;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_AgeRestrictedCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public final class M6_LicenseVersion {

	/**
	 * Posts params to the configured URL. An errorCode of "1" calls isValid; any other code calls
	 * isNotValid with errorMessage. Network and parse failures print and then call isNotValid with
	 * a message.
	 */
	public static void AgeRestricted(final Context context,
			RequestParams params, final M6_AgeRestrictedCompleted listener) {
		System.out.println(Constants.getURL(context) + "?" + params.toString());
		M6_HTTPModel.doPost(Constants.getURL(context), params,
				new M6_HTTPListener() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out
								.println("Cannot connect to server to check age");
						listener.isNotValid("Cannot connect to server to check age");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						try {
							JSONObject jObject = new JSONObject(response);
							// getString throws if either key is missing, so isNotValid is
							// called even when errorCode is "1".
							String err_Code = jObject.getString("errorCode");
							String err_Message = jObject
									.getString("errorMessage");
							if (err_Code.equals("1")) {
								listener.isValid();
							} else {
								listener.isNotValid(err_Message);
							}
						} catch (Exception e) {
							System.out.println("Error occured in AgeRestricted: "
									+ e.getMessage());
							listener.isNotValid("Error occured in AgeRestricted: "
									+ e.getMessage());
						}
					}
				});

	}
}
