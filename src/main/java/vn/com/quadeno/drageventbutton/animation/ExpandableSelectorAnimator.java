package vn.com.quadeno.drageventbutton.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

import vn.com.quadeno.common.Utils;

/**
 * Expands and collapses the buttons of an ExpandableSelector. The last button of the list is the
 * main one. Expanding shows the others in a row that starts at the main button and runs away from
 * the screen edge it sits on; collapsing slides them back under it and hides them.
 */
public class ExpandableSelectorAnimator {

	/**
	 * Told when an expand or collapse animation has ended.
	 */
	public interface Listener {
		void onAnimationFinished();
	}

	/** expand modes: main button at the right edge (row to the left), at the top or bottom centre (column). */
	private static final int MODE_RIGHT_EDGE = 3;
	private static final int MODE_CENTRE = 4;

	private final View container;
	private final int animationDuration;
	private final int expandInterpolatorId;
	private final int collapseInterpolatorId;
	private List<View> buttons = new ArrayList<>();
	private boolean collapsed = true;
	private boolean hideFirstItemOnCollapse;

	/**
	 * The container fills the activity's content and is never resized, so the container
	 * interpolator has nothing to drive.
	 */
	public ExpandableSelectorAnimator(View container, int animationDuration, int expandInterpolatorId,
			int collapseInterpolatorId, int containerInterpolatorId) {
		this.container = container;
		this.animationDuration = animationDuration;
		this.expandInterpolatorId = expandInterpolatorId;
		this.collapseInterpolatorId = collapseInterpolatorId;
	}

	public void setHideFirstItemOnCollapse(boolean hideFirstItemOnCollapse) {
		this.hideFirstItemOnCollapse = hideFirstItemOnCollapse;
	}

	/**
	 * Gives a newly rendered button the event button's size and no offset.
	 */
	public void initializeButton(Context context, View button, int gravity, boolean isMessageEventInit) {
		ViewGroup.LayoutParams params = button.getLayoutParams();
		params.width = (int) context.getResources().getDimension(R.dimen.vng_event_button);
		params.height = params.width;
		button.setTranslationX(0);
		button.setTranslationY(0);
	}

	public void setButtons(List<View> buttons) {
		this.buttons = buttons;
	}

	public void reset() {
		buttons = new ArrayList<>();
		collapsed = true;
	}

	/**
	 * Rendering again after a click starts collapsed, as the first rendering does.
	 */
	public void reset(boolean isMessageEventInit) {
		reset();
	}

	public void expand(Context context, Listener listener, int mode) {
		collapsed = false;
		View main = buttons.get(buttons.size() - 1);
		FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) main.getLayoutParams();
		int step = mainParams.width > 0 ? mainParams.width : main.getWidth();
		boolean inUpperHalf = mainParams.topMargin + step / 2 < Utils.getDisplayMetrics1(context).y / 2;
		List<Animator> moves = new ArrayList<>();
		for (int i = 0; i < buttons.size() - 1; i++) {
			View button = buttons.get(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
			if (params != mainParams) {
				params.leftMargin = mainParams.leftMargin;
				params.topMargin = mainParams.topMargin;
				button.setLayoutParams(params);
			}
			button.setVisibility(View.VISIBLE);
			// buttons run from the last item to the first, so the item next to the main one ends
			// one button away, the next two, and so on.
			float distance = (buttons.size() - 1 - i) * step;
			boolean back = mode == MODE_RIGHT_EDGE || (mode == MODE_CENTRE && !inUpperHalf);
			moves.add(ObjectAnimator.ofFloat(button, mode == MODE_CENTRE ? "translationY" : "translationX",
					0, back ? -distance : distance));
		}
		play(moves, context, expandInterpolatorId, listener);
	}

	public void collapse(final Listener listener) {
		collapsed = true;
		List<Animator> moves = new ArrayList<>();
		for (int i = 0; i < buttons.size() - 1; i++)
			moves.add(ObjectAnimator.ofPropertyValuesHolder(buttons.get(i),
					PropertyValuesHolder.ofFloat("translationX", 0), PropertyValuesHolder.ofFloat("translationY", 0)));
		play(moves, container.getContext(), collapseInterpolatorId, new Listener() {
			@Override
			public void onAnimationFinished() {
				int hidden = hideFirstItemOnCollapse ? buttons.size() : buttons.size() - 1;
				for (int i = 0; i < hidden; i++)
					buttons.get(i).setVisibility(View.INVISIBLE);
				listener.onAnimationFinished();
			}
		});
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public boolean isExpanded() {
		return !collapsed;
	}

	public int getSumWidth() {
		int sum = 0;
		for (View button : buttons)
			sum += button.getWidth();
		return sum;
	}

	public int getSumHeight() {
		int sum = 0;
		for (View button : buttons)
			sum += button.getHeight();
		return sum;
	}

	private void play(List<Animator> moves, Context context, int interpolatorId, final Listener listener) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(moves);
		set.setDuration(animationDuration);
		set.setInterpolator(AnimationUtils.loadInterpolator(context, interpolatorId));
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationFinished();
			}
		});
		set.start();
	}
}
