/*
 * One entry of ZPPtInfo.items; fromJson uses Gson to map JSON fields onto these public fields by
 * name.
 */
package vn.zg.py.zmpsdk.entity;

import com.google.gson.Gson;

public class ZPPtItem extends DBaseEntity<ZPPtItem>  {
	public String itemID;
	public String itemName;
	public long itemPrice;
	public long itemQuantity;

	public static ZPPtItem fromJson (String json) {
		return new Gson().fromJson(json, ZPPtItem.class);
	}
}
