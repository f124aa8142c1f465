package com.ralravel.zalo.zalosdk.resource;

import com.ralravel.zalo.zalosdk.model.BankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The strings and banks of the downloaded config.xml, as CommonXMLParser loads them, and the
 * payment channels' codes.
 */
public class StringResource {
	public static List<BankInfo> bankSupport = new ArrayList<BankInfo>();
	public static Map<String, String> mapStringResource = new HashMap<String, String>();

	/** The channel codes the payment server uses, by channel name. */
	private static final Map<String, Integer> CHANNELS = new HashMap<String, Integer>();
	static {
		CHANNELS.put("ZING_CARD", 100);
		CHANNELS.put("ZING_COIN", 101);
		CHANNELS.put("TELCO_MOBI", 121);
		CHANNELS.put("TELCO_VINAPHONE", 122);
		CHANNELS.put("TELCO_VIETTEL", 123);
		CHANNELS.put("SMS", 160);
		CHANNELS.put("ATM", 181);
		CHANNELS.put("CREDIT_CARD", 191);
		CHANNELS.put("GIFT_CODE", 200);
		CHANNELS.put("GOOGLE_WALLET", 220);
	}

	/** The config's string of that name, or null when the config has none. */
	public static String getString(String name) {
		return mapStringResource.get(name);
	}

	/** A server address of the config (its strings hold them by service name), or null. */
	public static String getURL(String name) {
		return mapStringResource.get(name);
	}

	/** The code of a channel by name ("ATM" gives 181), or 0 for an unknown name. */
	public static int getChannel(String name) {
		Integer code = CHANNELS.get(name);
		return code == null ? 0 : code;
	}

	/** The gateway's preference key of a channel code (100 gives "zingcardChannel"), or null. */
	public static String convertCodeToStringChannel(int code) {
		switch (code) {
		case 100:
			return "zingcardChannel";
		case 101:
			return "zingwalletChannel";
		case 121:
		case 122:
		case 123:
			return "telcoChannel";
		case 160:
			return "smsChannel";
		case 181:
			return "atmChannel";
		case 191:
			return "creditcardChannel";
		case 200:
			return "redeemcodeChannel";
		case 220:
			return "googlewalletChannel";
		default:
			return null;
		}
	}

	/** The supported bank of that code, or null. */
	public static BankInfo getBankInfoFromBankCode(String bankCode) {
		for (BankInfo bank : bankSupport)
			if (bank.bankCode.equals(bankCode))
				return bank;
		return null;
	}
}
