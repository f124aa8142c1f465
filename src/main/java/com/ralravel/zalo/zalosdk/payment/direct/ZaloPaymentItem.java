package com.ralravel.zalo.zalosdk.payment.direct;

/**
 * One item of an order: id, name, unit price and quantity.
 */
public class ZaloPaymentItem {
	public String itemID;
	public String itemName;
	public long itemPrice;
	public int itemQuantity;
}
