package com.ralravel.zalo.zalosdk.payment.widget;

/**
 * One element of a page's "static" part in the downloaded config.xml: a TextView or ImageView
 * by its view id name.
 */
public class StaticNode {
	public String name;
	public String id;
	public String text;

	public StaticNode(String name, String id, String text) {
		this.name = name;
		this.id = id;
		this.text = text;
	}
}
