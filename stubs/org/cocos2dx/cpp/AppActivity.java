/*
 * Stand-in for the game's own activity (the host program, not rebuilt here): the launcher. It does
 * the game's part: starts the SDK bridge BelveNorHelper in onCreate and hands it the activity and
 * permission results; it prints what the SDK hands to the game through the two static callbacks
 * and keeps them for whoever drives it.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.belvenor.BelveNorHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	/** Every callback received, as printed. */
	public static final List<String> received = new ArrayList<String>();

	private static void print(String line) {
		synchronized (received) {
			received.add(line);
		}
		System.out.println("[game] " + line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BelveNorHelper.getInstance().onCreate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BelveNorHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		BelveNorHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void SingleSDKCallBack(int requestCode, int resultCode, String resultData, String packageName, int extra) {
		print("SingleSDKCallBack(" + requestCode + ", " + resultCode + ", " + resultData + ", " + packageName + ", " + extra + ")");
	}

	public static void PingIPCallBack(String result) {
		print("PingIPCallBack(" + result + ")");
	}
}
