/*
 * Stand-in for the Google Play in-app billing helper's Purchase, which the payment SDK carries in
 * its own package (Google billing is not rebuilt here): a bought item's developer payload.
 */
package vn.zg.py.zmpsdk.helper.google;

public class Purchase {
	private String developerPayload;

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
