package com.ralravel.zalo.devicetrackingsdk.eventbus;

/** Posted (sticky) once the SDK id and its private key are known. */
public class HasSDKIdMessage {
	private final String sdkId;
	private final String privateKey;

	public HasSDKIdMessage(String sdkId, String privateKey) {
		this.sdkId = sdkId;
		this.privateKey = privateKey;
	}

	public String getSdkId() {
		return sdkId;
	}

	public String getPrivateKey() {
		return privateKey;
	}
}
