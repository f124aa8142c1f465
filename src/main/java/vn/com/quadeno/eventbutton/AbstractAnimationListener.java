package vn.com.quadeno.eventbutton;

import android.view.animation.Animation;

/**
 * An animation listener that only has to say what happens at the end.
 */
public abstract class AbstractAnimationListener implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
