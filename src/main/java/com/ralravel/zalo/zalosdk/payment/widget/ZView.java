package com.ralravel.zalo.zalosdk.payment.widget;

/**
 * A View node: a view of the page that the config shows or hides ("enable").
 */
public class ZView extends AbstractView {

	public ZView(DynamicNode node) {
		super(node);
	}

	/** Shown unless the config says enable="false". */
	public boolean isEnable() {
		return !"false".equalsIgnoreCase(node.enable);
	}
}
