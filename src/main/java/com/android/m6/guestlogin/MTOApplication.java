/*
 * Application base class that records the app in a static field and starts ZmpApplication and
 * Foreground on it. Apps that cannot extend it call wrap instead, which does the same and also
 * runs ZaloSDKApplication.wrap.
 */
package com.android.m6.guestlogin;

import android.app.Application;
import android.content.Context;

import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication;
import com.ralravel.zalo.zalosdk.service.Foreground;

import vn.zg.py.zmpsdk.ZmpApplication;

public class MTOApplication extends ZaloSDKApplication
{
	private static Context instance = null;

	public MTOApplication()
	{
		super();
	}

	/**
	 * Valid only after init has run, through onCreate or wrap; before that, instance is null.
	 */
	public static Context getInstance()
	{
		return MTOApplication.instance.getApplicationContext();
	}

	private static void init(Application app)
	{
		MTOApplication.instance = app;
		ZmpApplication.wrap(app);
		Foreground.init(app);
	}

	public static void wrap(Application app)
	{
		// An MTOApplication has started the SDK in its own onCreate.
		if (app instanceof MTOApplication)
			return;
		MTOApplication.init(app);
		ZaloSDKApplication.wrap(app);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		init(this);
	}
}
