package com.ralravel.zalo.zalosdk.payment.widget;

/**
 * One element of a page's "dynamic" part in the downloaded config.xml.
 */
public class DynamicNode {
	public int id;
	public String name, value, param, require, errClientMess, cache, regex, encode, regexes, pattern, label, type, text, hint,
			width, height, scaleType, enable, background, backgroundEnable;
	public int maxLength;
}
