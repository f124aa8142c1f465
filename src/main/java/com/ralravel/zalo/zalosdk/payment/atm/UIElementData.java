package com.ralravel.zalo.zalosdk.payment.atm;

/**
 * One element of a form that a bank page describes to ATMPaymentView: 1 text field, 2 captcha,
 * 3 alert, 5 button text. Elements are shown in the order of their positions.
 */
public interface UIElementData {
	int getType();

	int getPosition();
}
