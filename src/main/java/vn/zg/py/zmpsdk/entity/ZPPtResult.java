/*
 * Bundles a transaction's info and status with ClID, ClDetail and the IAB Purchase and IabResult;
 * the constructor sets only info and status, the rest stay null until assigned or parsed.
 */
package vn.zg.py.zmpsdk.entity;

import com.google.gson.Gson;

import vn.zg.py.zmpsdk.entity.enumeration.EPtStatus;
import vn.zg.py.zmpsdk.helper.google.IabResult;
import vn.zg.py.zmpsdk.helper.google.Purchase;

public class ZPPtResult extends DBaseEntity<ZPPtResult> {

	public ZPPtResult (ZPPtInfo ptInfo, EPtStatus ptStatus) {
		this.PtInfo = ptInfo;
		this.PtStatus = ptStatus;
	}

	public String ClID;
	public String ClDetail;

	public EPtStatus PtStatus;
	public ZPPtInfo PtInfo;

	public Purchase purchase;
	public IabResult iabResult;

	public static ZPPtResult fromJson (String str) {

		return new Gson().fromJson(str, ZPPtResult.class);
	}
}
