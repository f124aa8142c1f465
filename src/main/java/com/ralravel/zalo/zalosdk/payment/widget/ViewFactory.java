package com.ralravel.zalo.zalosdk.payment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.payment.direct.CommonPaymentAdapter;
import com.ralravel.zalo.zalosdk.resource.StringResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the config's dynamic nodes into page elements. Kinds: 2 EditText, 6 HiddenView,
 * 7 ImageView, 8 string resource, 9 View.
 */
public class ViewFactory {
	private final List<AbstractView> abstractViews = new ArrayList<AbstractView>();

	/** Kind 8 stores the node's name and value as a string resource and gives no element. */
	public AbstractView produce(Context context, int kind, DynamicNode node) {
		AbstractView view = null;
		switch (kind) {
		case 2:
		case 7:
			view = new AbstractView(node) {
			};
			break;
		case 6:
			view = new ZHiddenView(node);
			break;
		case 8:
			StringResource.mapStringResource.put(node.name, node.value);
			break;
		case 9:
			view = new ZView(node);
			break;
		default:
			break;
		}
		if (view != null)
			abstractViews.add(view);
		return view;
	}

	public List<AbstractView> getListAbstractViews() {
		return abstractViews;
	}

	public void clearAbstractView() {
		abstractViews.clear();
	}

	private static JSONObject error(String message) throws JSONException {
		JSONObject error = new JSONObject();
		error.put("resultCode", Integer.MIN_VALUE);
		error.put("errorStep", 2);
		error.put("shouldStop", false);
		error.put("resultMessage", message);
		return error;
	}

	/**
	 * The entered value of each field of the page that names a request param: {param, value,
	 * &lt;label&gt;: value}, the label ("otp", "captCha", "cardNumber", ...) as the config names it. A
	 * required field left empty, or a value that matches none of the field's regexes, gives instead
	 * an entry with resultCode Integer.MIN_VALUE and the field's error message.
	 */
	public List<JSONObject> getParamValue(CommonPaymentAdapter adapter) throws JSONException {
		List<JSONObject> values = new ArrayList<JSONObject>();
		for (AbstractView view : abstractViews) {
			DynamicNode node = view.node;
			if (TextUtils.isEmpty(node.param))
				continue;
			View input = adapter.owner.findViewById(node.id);
			String value = input instanceof TextView ? ((TextView) input).getText().toString().trim() : "";
			if (value.isEmpty() && "true".equalsIgnoreCase(node.require)) {
				values.add(error(node.errClientMess));
				continue;
			}
			if (!value.isEmpty() && !TextUtils.isEmpty(node.regexes)) {
				boolean matched = false;
				for (String regex : node.regexes.split(";"))
					matched |= value.matches(regex);
				if (!matched) {
					values.add(error(node.errClientMess));
					continue;
				}
			}
			JSONObject entry = new JSONObject().put("param", node.param).put("value", value);
			if (!TextUtils.isEmpty(node.label))
				entry.put(node.label, value);
			values.add(entry);
		}
		return values;
	}
}
