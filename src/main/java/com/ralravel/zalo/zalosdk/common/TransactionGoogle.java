package com.ralravel.zalo.zalosdk.common;

/**
 * A Google Play purchase whose receipt the payment server has not confirmed yet.
 */
public class TransactionGoogle {
	private final String zacTranxID, oauthCode, receipt, developerPayload, sig, version, timestamp;

	public TransactionGoogle(String zacTranxID, String oauthCode, String receipt, String developerPayload, String sig, String version,
			String timestamp) {
		this.zacTranxID = zacTranxID;
		this.oauthCode = oauthCode;
		this.receipt = receipt;
		this.developerPayload = developerPayload;
		this.sig = sig;
		this.version = version;
		this.timestamp = timestamp;
	}

	public String getZacTranxID() {
		return zacTranxID;
	}

	public String getOauthCode() {
		return oauthCode;
	}

	public String getReceipt() {
		return receipt;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getSig() {
		return sig;
	}

	public String getVersion() {
		return version;
	}

	/** Epoch milliseconds, as a string. */
	public String getTimestamp() {
		return timestamp;
	}
}
