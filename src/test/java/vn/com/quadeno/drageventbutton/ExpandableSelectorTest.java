package vn.com.quadeno.drageventbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpandableSelectorTest {

	@Test
	public void tapOnTheMainButtonAtTheRightEdgeFansTheItemsOutLeftAndCollapseHidesThem() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ExpandableSelector selector = new ExpandableSelector(game);
		List<ExpandableItem> items = new ArrayList<ExpandableItem>();
		for (int id : new int[] { R.drawable.button_first, R.drawable.button_web, R.drawable.button_cs })
			items.add(new ExpandableItem(id));
		items.get(0).setFirst(true);
		selector.showExpandableItems1(items, Gravity.RIGHT | Gravity.BOTTOM, 2, true);
		game.addContentView(selector, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		shadowOf(Looper.getMainLooper()).idle();

		View main = selector.getChildAt(selector.getChildCount() - 1);
		FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) main.getLayoutParams();
		float x = at.leftMargin + main.getWidth() / 2f, y = at.topMargin + main.getHeight() / 2f;
		touch(main, MotionEvent.ACTION_DOWN, x, y);
		touch(main, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertTrue(selector.isExpanded());
		View web = selector.getChildAt(1), support = selector.getChildAt(0);
		assertEquals(View.VISIBLE, support.getVisibility());
		assertEquals(-main.getWidth(), web.getTranslationX(), 0.5f);
		assertEquals(-2 * main.getWidth(), support.getTranslationX(), 0.5f);

		selector.collapse();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(selector.isCollapsed());
		assertEquals(View.INVISIBLE, support.getVisibility());
		assertEquals(0f, support.getTranslationX(), 0f);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
