package com.ralravel.zalo.zalosdk.resource;

import com.ralravel.zalo.zalosdk.model.BankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The strings and banks of the downloaded config.xml, as CommonXMLParser loads them.
 */
public class StringResource {
	public static List<BankInfo> bankSupport = new ArrayList<BankInfo>();
	public static Map<String, String> mapStringResource = new HashMap<String, String>();

	/** The config's string of that name, or null when the config has none. */
	public static String getString(String name) {
		return mapStringResource.get(name);
	}
}
