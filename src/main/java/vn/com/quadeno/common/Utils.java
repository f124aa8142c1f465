package vn.com.quadeno.common;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the floating event button.
 */
public class Utils {

	/**
	 * The screen in pixels: x the width, y the height.
	 */
	public static Point getDisplayMetrics(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * The area the button is dragged in: the screen less the status bar above the activity's
	 * content.
	 */
	public static Point getDisplayMetrics1(Context context) {
		Point size = getDisplayMetrics(context);
		int statusBar = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (statusBar != 0)
			size.y -= context.getResources().getDimensionPixelSize(statusBar);
		return size;
	}
}
