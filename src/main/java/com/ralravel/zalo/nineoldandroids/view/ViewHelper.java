package com.ralravel.zalo.nineoldandroids.view;

import android.view.View;

/**
 * The SDK's name for the NineOldAndroids view helper (com.nineoldandroids:library).
 */
public final class ViewHelper {
	public static void setRotation(View view, float rotation) {
		com.nineoldandroids.view.ViewHelper.setRotation(view, rotation);
	}
}
