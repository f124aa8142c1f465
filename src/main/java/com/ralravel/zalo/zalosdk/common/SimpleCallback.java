package com.ralravel.zalo.zalosdk.common;

public interface SimpleCallback {
	void onComplete(Object result);
}
