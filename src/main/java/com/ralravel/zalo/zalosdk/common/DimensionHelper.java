/*
 * Converts between dp and pixels using the current DisplayMetrics, and maps the screen density to
 * a bucket name or a scale factor. getDensity caches the first bucket it measures in a static
 * field, so later calls return that bucket whatever Activity is passed. The other methods read the
 * metrics on every call.
 */
package com.ralravel.zalo.zalosdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

public class DimensionHelper {
    /**
     * Null until getDensity first measures a real Activity; after that it is returned directly.
     */
    private static String density = null;
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float getPixelPadding(Context context) {
        final float PAD_DP = 1;
        // One dp in pixels, floored at 1: density 0.75 gives 0.75, raised to 1, while density 3.0
        // gives 3.0.
        float deviceScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PAD_DP,
                context.getResources().getDisplayMetrics());

        deviceScale = (deviceScale < 1) ? 1 : deviceScale;
        return deviceScale;
    }

    public static float dipsToPXs(int dips, Resources res) {
        // Same result as pxFromDp for an int input: 10 dips at density 2.0 give 20.0 px.
        final float desiredPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dips,
                res.getDisplayMetrics());
        return desiredPixelSize;
    }

    public static float getDensityNumber(Context context){
        return context.getResources().getDisplayMetrics().density;
    }
    public static String getDensity(final Activity activity) {
        // A null activity returns "xhigh" without caching it, so a later call with an activity
        // still measures.
        if (density != null) return density;
        else if (activity == null) return "xhigh";
        else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics classicMetrics = new DisplayMetrics();
            display.getMetrics(classicMetrics);
            final int densityDpi = classicMetrics.densityDpi;
            // Only exactly 240, 160 or 120 dpi get their own names; any other value, such as 213
            // or 480, is stored as "xhigh".
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_HIGH:
                    density = "high";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    density = "medium";
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    density = "low";
                    break;
                default:
                    density = "xhigh";
            }
            return density;
        }
    }
    
    /**
     * Get a scaling factor relative to 240dpi: 0.5 for low density,
     * 2/3 for medium density and 1 otherwise.
     * 
     * @param activity the activity whose display is measured
     * @return scaling factor to scale any size-value to compensate for screen density 
     */
    public static float getScaleFactor(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics classicMetrics = new DisplayMetrics();
        display.getMetrics(classicMetrics);
        final int density = classicMetrics.densityDpi;
        // Only exact low and medium dpi values scale down; every other density, including those
        // above 240, falls through to 1.0.
        switch(density) {
        case DisplayMetrics.DENSITY_LOW: 
            return 0.5f;
        case DisplayMetrics.DENSITY_MEDIUM:
            return 0.6666667f;
        }
        
        return 1.0f;
    }
}
