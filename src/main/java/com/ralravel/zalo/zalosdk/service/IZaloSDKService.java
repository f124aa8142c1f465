package com.ralravel.zalo.zalosdk.service;

/**
 * A service of the SDK that runs from start() until stop().
 */
public interface IZaloSDKService {
	void start();

	void stop();
}
