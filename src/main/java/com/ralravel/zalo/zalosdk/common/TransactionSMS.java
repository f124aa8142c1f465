package com.ralravel.zalo.zalosdk.common;

/**
 * An SMS payment the user sent, kept until its status is known or it expires.
 */
public class TransactionSMS {
	public String appTranxID;
	public String zacTranxID;
	public String from;
	public String statusUrl;
	public long expiredTime;
	/** 0 pending, 1 paid (recorded while no listener was set). */
	public int status;
	public long amount;

	public TransactionSMS(String appTranxID, String zacTranxID, String from, String statusUrl, long expiredTime) {
		this.appTranxID = appTranxID;
		this.zacTranxID = zacTranxID;
		this.from = from;
		this.statusUrl = statusUrl;
		this.expiredTime = expiredTime;
	}
}
