package com.ralravel.zalo.zalosdk.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats prices as the payment pages show them.
 */
public class StringHelper {

	/** 12500000 gives "12.500.000". */
	public static String formatPrice(long price) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		return new DecimalFormat("#,###", symbols).format(price);
	}
}
