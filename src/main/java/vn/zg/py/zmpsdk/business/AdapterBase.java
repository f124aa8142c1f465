package vn.zg.py.zmpsdk.business;

import vn.zg.py.zmpsdk.entity.DResponseGetStatus;

/**
 * One payment channel's flow, which the server tasks report to.
 */
public abstract class AdapterBase {

	/**
	 * Ends the payment, telling the user the message.
	 */
	public abstract void finish(String message);

	/**
	 * The channel's id, sent as pmcID.
	 */
	public abstract int getClID();

	public abstract void onGetStatusComplete(String transID, DResponseGetStatus status);
}
