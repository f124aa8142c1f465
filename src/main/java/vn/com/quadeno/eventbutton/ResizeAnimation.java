package vn.com.quadeno.eventbutton;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's width and height from their present values to the given ones.
 */
public class ResizeAnimation extends Animation {
	private final View view;
	private final float toWidth;
	private final float toHeight;
	private final float fromWidth;
	private final float fromHeight;

	public ResizeAnimation(View view, float toWidth, float toHeight) {
		this.view = view;
		this.toWidth = toWidth;
		this.toHeight = toHeight;
		fromWidth = view.getWidth();
		fromHeight = view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
		view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
