package com.ralravel.zalo.zalosdk.payment.direct;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tells its listener when the device is turned: 1 upright, 2 turned to its left side (landscape),
 * 3 turned to its right side.
 */
class OrientationManager extends OrientationEventListener {

	interface OrientationChangeListener {
		void onOrientationChanged(int orientation);
	}

	private OrientationChangeListener listener;
	private int last;

	private OrientationManager(Context context) {
		super(context);
	}

	static OrientationManager getInstance(Context context) {
		return new OrientationManager(context);
	}

	void setOrientationChangedListener(OrientationChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onOrientationChanged(int degrees) {
		if (degrees == ORIENTATION_UNKNOWN)
			return;
		int orientation = degrees >= 45 && degrees < 135 ? 2 : degrees >= 225 && degrees < 315 ? 3 : degrees >= 135 && degrees < 225 ? last : 1;
		if (orientation != last && listener != null) {
			last = orientation;
			listener.onOrientationChanged(orientation);
		}
	}
}
