/*
 * Builds one log line at construction from the time in milliseconds, the appTransID of
 * GlobalData's current transaction info, the pay code and the URL, colon-separated and ended by
 * CRLF.
 */
package vn.zg.py.zmpsdk.entity;

import vn.zg.py.zmpsdk.data.GlobalData;

public class DLogger {

	private StringBuilder mWebHistory = new StringBuilder();
	
	public DLogger (int payCode, String url) {
		mWebHistory.append(System.currentTimeMillis());
		mWebHistory.append(':');
		mWebHistory.append(GlobalData.getPtInfo().appTransID);
		mWebHistory.append(':');
		mWebHistory.append(String.valueOf(payCode));
		mWebHistory.append(':');
		mWebHistory.append(url);
		
		mWebHistory.append("\r\n");
	}
	
	public String getHistory() {
		return mWebHistory.toString();
	}
	
	public String getBankCode() {
		return "IAB";
	}
}
