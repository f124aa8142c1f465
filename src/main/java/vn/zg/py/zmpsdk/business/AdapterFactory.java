/*
 * Builds the payment adapter for an activity, always a new Google in-app billing one.
 */
package vn.zg.py.zmpsdk.business;

import vn.zg.py.zmpsdk.business.iab.AdapterGoogleIAB;
import vn.zg.py.zmpsdk.view.PtClActivity;

public class AdapterFactory {

	public static AdapterBase produce(PtClActivity activity) {
		return new AdapterGoogleIAB(activity);
	}
}
