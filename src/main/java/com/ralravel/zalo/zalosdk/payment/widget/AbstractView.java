package com.ralravel.zalo.zalosdk.payment.widget;

/**
 * A page element that ViewFactory produces from a DynamicNode.
 */
public abstract class AbstractView {
	protected final DynamicNode node;

	protected AbstractView(DynamicNode node) {
		this.node = node;
	}

	/** The view id of the element's view in the page. */
	public int getId() {
		return node.id;
	}
}
