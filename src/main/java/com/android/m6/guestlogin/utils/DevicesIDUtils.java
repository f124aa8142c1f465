package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device id sent with logins and logs: a UUID made from the build fields and the Android id,
 * so it stays the same across reinstalls on one device and needs no permission.
 */
public class DevicesIDUtils {

	public static String getUniquePsuedoID(Context context) {
		String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		return UUID.nameUUIDFromBytes((build + "|" + androidID).getBytes()).toString();
	}
}
