/*
 * Shared response fields; returnCode defaults to 0 and returnMessage to null.
 */
package vn.zg.py.zmpsdk.entity;

public class DResponse extends DBaseEntity<DResponse> {
	public int returnCode = 0;
	public String returnMessage = null;
	public String zmpTransID;

}
