package com.android.m6.guestlogin.listener;

/**
 * Interface phục vụ báo về sự kiện: Mapping. Sử dụng để lắng nghe sự thay đổi của quá trình Mapping.
 */
public abstract class M6_MappingListener {
	/**
	 * Success passes four Strings in fixed order. onCancel passes the guest name and password
	 * instead.
	 */
	public abstract void onResult(String guestName, String ggId, String mbSessionId, String mbUserId);
	public abstract void onError(String errorMessage, String msgStatus);
	public abstract void onCancel(String guestName, String guestPass);
}
