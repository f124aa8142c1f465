/*
 * This LinearLayout popup always replaces both measure specs with sizes taken from the physical
 * display rather than from what the parent offers. Tablets use 70% of a screen dimension and
 * phones use 90%. In portrait the width is that fraction of the screen width and the height is 1.5
 * times it. In landscape the height is that fraction of the screen height and the width is 1.5
 * times it.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;

public class DynamicPopupBankSelect extends LinearLayout {
	int measureWidth;
	int measureHeight;
	int mBoundedWidth = 900;

	public DynamicPopupBankSelect(Context context) {
		super(context);
	}

	public DynamicPopupBankSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Display display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth;
		int screenHeight;

		// Display.getSize exists from API 13, so older devices fall back to the deprecated width
		// and height getters.
		if (android.os.Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth(); // deprecated
			screenHeight = display.getHeight(); // deprecated
		}

		if (DeviceHelper.isTablet(this.getContext())) {
			// Both new specs reuse the mode of the incoming width spec, including the height spec.
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
				mBoundedWidth = (int) (screenWidth * 0.7);
				measureWidth = MeasureSpec.makeMeasureSpec(mBoundedWidth, mode);
				measureHeight = MeasureSpec.makeMeasureSpec((int) (mBoundedWidth * 1.5), mode);
			} else {
				mBoundedWidth = (int) (screenHeight * 0.7);
				measureHeight = MeasureSpec.makeMeasureSpec(mBoundedWidth, mode);
				measureWidth = MeasureSpec.makeMeasureSpec((int) (mBoundedWidth * 1.5), mode);
			}
		} else {
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			// Example for a phone in portrait on a 1080-wide screen: 1080 * 0.9 = 972 for the
			// width and 972 * 1.5 = 1458 for the height.
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
				mBoundedWidth = (int) (screenWidth * 0.9);
				measureWidth = MeasureSpec.makeMeasureSpec(mBoundedWidth, mode);
				measureHeight = MeasureSpec.makeMeasureSpec((int) (mBoundedWidth * 1.5), mode);
			} else {
				mBoundedWidth = (int) (screenHeight * 0.9);
				measureHeight = MeasureSpec.makeMeasureSpec(mBoundedWidth, mode);
				measureWidth = MeasureSpec.makeMeasureSpec((int) (mBoundedWidth * 1.5), mode);
			}
		}
		super.onMeasure(measureWidth, measureHeight);
	}
}
