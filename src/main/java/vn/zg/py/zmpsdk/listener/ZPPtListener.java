package vn.zg.py.zmpsdk.listener;

import vn.zg.py.zmpsdk.entity.ZPPtResult;

/**
 * How a payment ended: completed (something was bought; the result holds the purchase), cancelled,
 * or sent by SMS (with its transaction id).
 */
public interface ZPPtListener {
	void onComplete(ZPPtResult result);

	void onCancel();

	void onSMSCallBack(String appTransID);
}
