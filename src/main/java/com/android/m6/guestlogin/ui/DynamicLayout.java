/*
 * Caps the width this RelativeLayout is measured with at a fraction of the screen width, then lets
 * normal RelativeLayout measuring run. onMeasure picks the fraction by device class and by the
 * shape of the offered space. It shrinks the width spec only when the cap is narrower than the
 * parent's offer, keeps the parent's measure mode, and passes the height spec through unchanged.
 */
package com.android.m6.guestlogin.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quadeno.mb.sdk.R;

public class DynamicLayout extends RelativeLayout {
	/**
	 * Set only by the one-argument constructor, whose cast throws ClassCastException when the
	 * context is not an Activity; the two-argument constructor leaves it null.
	 */
	Activity act = null;

	public DynamicLayout(Context context) {
		super(context);
		act = (Activity) context;
	}

	public DynamicLayout(Context context, AttributeSet aset) {
		super(context, aset);
	}

	int measureSpec;
	/**
	 * Starting value only: every onMeasure branch overwrites it from the current display width
	 * before it is compared.
	 */
	int mBoundedWidth = 900;

	@Override
	@TargetApi(13)
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureSpec = widthMeasureSpec;
		// Tablets (per the isTablet boolean resource) cap at 40% of the screen width in either
		// orientation; e.g. a 1600 px wide screen gives a 640 px cap.
		if (getResources().getBoolean(R.bool.isTablet)) {
			Display d = ((WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int mDisplayWidth = 0;
			int mDisplayHeight = 0;
			if (android.os.Build.VERSION.SDK_INT >= 13) {
				Point mSize = new Point();
				d.getSize(mSize);
				mDisplayWidth = mSize.x;
				mDisplayHeight = mSize.y;
			} else {
				mDisplayWidth = d.getWidth();
				mDisplayHeight = d.getHeight();
			}

			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
				mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.4F);
			} else {
				mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.4F);
			}
			// The cap applies only when it is narrower than the offered width; otherwise
			// measureSpec keeps the offered width spec.
			if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
				int mode = MeasureSpec.getMode(widthMeasureSpec);
				measureSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth, mode);
			}

		} else {
			// Other devices cap at 87% when the offer is taller than it is wide, and at 55%
			// otherwise; e.g. 1080 px wide and offered 1080: (int)(1080 × 0.87) = 939, so the spec
			// becomes 939 with the same mode.
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
				if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec
						.getSize(heightMeasureSpec)) {
					mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.87F);
				} else {
					mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.87F);
				}
				if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
					int mode = MeasureSpec.getMode(widthMeasureSpec);
					measureSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth,
							mode);
				}
			} else {
				if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec
						.getSize(heightMeasureSpec)) {
					mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.55F);
				} else {
					mBoundedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.55F);
				}
				if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
					int mode = MeasureSpec.getMode(widthMeasureSpec);
					measureSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth,
							mode);
				}

			}
		}
		// The capped width spec is passed for the width, and the offered spec for the height.
		super.onMeasure(measureSpec, heightMeasureSpec);
	}
}
