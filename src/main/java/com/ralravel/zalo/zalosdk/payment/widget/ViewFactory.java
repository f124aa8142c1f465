package com.ralravel.zalo.zalosdk.payment.widget;

import android.content.Context;

import com.ralravel.zalo.zalosdk.resource.StringResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the config's dynamic nodes into page elements. Kinds: 2 EditText, 6 HiddenView,
 * 7 ImageView, 8 string resource, 9 View.
 */
public class ViewFactory {
	private final List<AbstractView> abstractViews = new ArrayList<AbstractView>();

	/** Kind 8 stores the node's name and value as a string resource; kind 6 gives a ZHiddenView. */
	public AbstractView produce(Context context, int kind, DynamicNode node) {
		AbstractView view = null;
		switch (kind) {
		case 6:
			view = new ZHiddenView(node);
			break;
		case 8:
			StringResource.mapStringResource.put(node.name, node.value);
			break;
		default:
			break;
		}
		if (view != null)
			abstractViews.add(view);
		return view;
	}

	public void clearAbstractView() {
		abstractViews.clear();
	}
}
