/*
 * Stand-in for the game's own activity (the host program, not rebuilt here): the launcher. It
 * prints what the SDK hands to the game through the two static callbacks and keeps the last
 * calls for whoever drives it.
 */
package org.cocos2dx.cpp;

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

	public static void SingleSDKCallBack(int requestCode, int resultCode, String resultData, String packageName, int extra) {
		print("SingleSDKCallBack(" + requestCode + ", " + resultCode + ", " + resultData + ", " + packageName + ", " + extra + ")");
	}

	public static void PingIPCallBack(String result) {
		print("PingIPCallBack(" + result + ")");
	}
}
