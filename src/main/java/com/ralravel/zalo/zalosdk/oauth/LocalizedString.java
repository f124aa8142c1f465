package com.ralravel.zalo.zalosdk.oauth;

/**
 * The texts that the SDK shows to the user.
 */
public class LocalizedString {
	private String noNetworkMessage = "M\u1ea1ng kh\u00f4ng \u1ed5n \u0111\u1ecbnh, vui l\u00f2ng th\u1eed l\u1ea1i sau";

	public String getNoNetworkMessage() {
		return noNetworkMessage;
	}
}
