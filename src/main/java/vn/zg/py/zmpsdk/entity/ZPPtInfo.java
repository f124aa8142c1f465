/*
 * Plain holder with public fields; DLogger reads appTransID from the instance GlobalData returns,
 * and ZPPtResult carries one next to the transaction status.
 */
package vn.zg.py.zmpsdk.entity;

import java.util.List;

/**
 * This class use to describe payment transaction information
 */
public class ZPPtInfo extends DBaseEntity<ZPPtInfo> {
	public String mac;
	public long appID;
	public String appUser;
	public long appTime;
	public String appTransID;
	public String embedData;
	public long amount;
	public String description;
	public String displayName;
	public String displayInfo;
	public List<ZPPtItem> items;
	public String accountID;
	public String skuID;
}
