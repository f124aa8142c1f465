package com.ralravel.zalo.zalosdk.payment.atm;

import java.util.ArrayList;
import java.util.List;

/**
 * A form that a bank page sends (message type 2): its elements, whether the views shown so far
 * are removed first, and the page's JS function that takes the entered values.
 */
public class UIFormData {
	public boolean removeViews;
	public String submitJSFunc;
	public List<UIElementData> listElements = new ArrayList<UIElementData>();
}
