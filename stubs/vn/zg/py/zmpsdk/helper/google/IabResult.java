/*
 * Stand-in for the Google Play in-app billing helper's IabResult, which the payment SDK carries in
 * its own package (Google billing is not rebuilt here): the same outcome as the other SDK's copy.
 */
package vn.zg.py.zmpsdk.helper.google;

public class IabResult extends com.ralravel.zalo.zalosdk.googlebilling.IabResult {
	public IabResult(int response, String message) {
		super(response, message);
	}
}
