/*
 * On tablets, this RelativeLayout caps its measured width at 80% of one screen dimension before
 * measuring. In portrait (offered width smaller than offered height) the cap uses the screen
 * width, otherwise the screen height, and it only ever narrows the width. On phones, portrait
 * passes the width spec through and landscape derives the width spec from the height spec.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralravel.zalo.zalosdk.common.DeviceHelper;

public class DynamicLayout extends RelativeLayout {
	int mBoundedWidth = 900;
	int measureWidth;

	public DynamicLayout(Context context) {
		super(context);
	}

	public DynamicLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (DeviceHelper.isTablet(this.getContext())) {
			Display display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			int screenWidth;
			int screenHeight;

			if (android.os.Build.VERSION.SDK_INT >= 13) {
				Point size = new Point();
				display.getSize(size);
				screenWidth = size.x;
				screenHeight = size.y;
			} else {
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}

			// Example on a tablet with a 1200x1920 screen in portrait: the offered width 1200 is
			// less than the height, so the cap is 1200 * 0.8 = 960.
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
				mBoundedWidth = (int) (screenWidth * 0.8);
			} else {
				mBoundedWidth = (int) (screenHeight * 0.8);
			}

			// The cap only narrows: with a cap of 960 and an offered width of 1200 the spec
			// becomes 960 with the original mode, while a smaller offered width is kept unchanged.
			if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
				int mode = MeasureSpec.getMode(widthMeasureSpec);
				measureWidth = MeasureSpec.makeMeasureSpec(mBoundedWidth, mode);
			} else {
				measureWidth = widthMeasureSpec;
			}
		} else {
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
				measureWidth = widthMeasureSpec;
			} else {
				measureWidth = heightMeasureSpec + 50;
			}
		}
		super.onMeasure(measureWidth, heightMeasureSpec);
	}
}
