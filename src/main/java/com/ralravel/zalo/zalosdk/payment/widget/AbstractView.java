package com.ralravel.zalo.zalosdk.payment.widget;

import android.view.View;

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

	/** Sets a drawable as the view's background and keeps its padding; a null view is skipped. */
	public static void setBackgroundResource(View view, int drawableId) {
		if (view == null)
			return;
		int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
		view.setBackgroundResource(drawableId);
		view.setPadding(l, t, r, b);
	}
}
