package com.ralravel.zalo.zalosdk.payment.widget;

/**
 * A HiddenView node: a field of the page whose type ("input", ...) and maximum length the config
 * gives.
 */
public class ZHiddenView extends AbstractView {

	public ZHiddenView(DynamicNode node) {
		super(node);
	}

	public String getType() {
		return node.type == null ? "" : node.type;
	}

	public int getMaxLength() {
		return node.maxLength;
	}
}
