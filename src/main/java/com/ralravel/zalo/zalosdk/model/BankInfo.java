/*
 * Plain holder for one bank entry: icon, display name, bank code, number, option flag, captcha and
 * web-payment flag. The only constructor sets every field, so the 0 initializer on isPayWeb is
 * always overwritten.
 */
package com.ralravel.zalo.zalosdk.model;

public class BankInfo {
	public String icon;
	public String nameDisplay;
	public String bankCode;
	public String number;
	public int opt;
	public String captcha;
	public int isPayWeb = 0;

	/**
	 * The parameter order differs from the field order (number before bankCode, display name
	 * fifth), so callers must match this signature rather than the field layout.
	 */
	public BankInfo(String icon, String number, int opt, String bankCode, String namediplay, String captcha, int isPayWeb) {
		this.number = number;
		this.opt = opt;
		this.bankCode = bankCode;
		this.nameDisplay = namediplay;
		this.captcha = captcha;
		this.icon = icon;
		this.isPayWeb = isPayWeb;
	}
}
