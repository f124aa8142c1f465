package com.ralravel.zalo.zalosdk.common;

/**
 * A payment whose status was still pending when its page polled it: kept to be checked again
 * (retry page).
 */
public class Transaction {
	public long amount;
	public long time;
	/** 0 pending, 1 paid, below 0 failed. */
	public int status;
	public int channel;
	public String appTranxID;
	public String zacTranxID;
	public String from;
	public String statusUrl;
	public String UDID;
}
