/*
 * Runs as an Android service that asks a server whether to show a floating event button and, if
 * so, puts three image buttons in a system overlay window on the right edge of the screen.
 * onCreate posts the request. A response whose show field is "true" stores the notify URL and
 * calls CreateFloatButton, which builds the overlay and dims the buttons. Clicking the third
 * button slides the other two out or back, toggles immersive mode on the stored activity, and
 * after collapsing starts a five-second timer that dims the buttons again. The first two buttons
 * hide every button and pass the shared list to GrossPromotion2 or CustomerSupport2.
 */
package vn.com.quadeno.eventbutton;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.FileUtils;
import vn.com.quadeno.drageventbutton.animation.ExpandableSelectorAnimator.Listener;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VngEventButton extends Service implements View.OnTouchListener, View.OnClickListener {
	private static final int animationDuration = 200;
	private static final float CONTAINER_ANIMATION_OFFSET = 0;
	/**
	 * These three fields are static, so their values are shared by every instance of the service
	 * and outlive any one instance; onSuccess sets redDot to true but nothing shown here sets it
	 * back to false.
	 */
	private static boolean showButton = false;
	private static boolean redDot = false;
	private static String urlButton = "";

	private float width = 0;
	private WindowManager wm;
	private ImageButton overlayedButton;
	private View topLeftView;
	private float offsetX;
	private float offsetY;
	private int originalXPos;
	private int originalYPos;
	private boolean moving;
	private ImageButton img1;
	private ImageButton img2;
	private ImageButton img3;
	/**
	 * Button order matters: index 0 is img1, 1 is img2, 2 is img3, the toggle button. Several
	 * methods index into this list directly.
	 */
	private List<ImageButton> buttons = new ArrayList<ImageButton>();
	private List<ImageButton> buttondefault = new ArrayList<ImageButton>();
	private boolean hideFirstItemOnCollapse;
	private boolean isCollapsed = true;
	private boolean isShowPopup = false;
	private boolean isCall = false;
	/**
	 * Set in onDestroy so that a server response arriving after the service is destroyed does not
	 * add overlay views.
	 */
	private boolean destroyed = false;
	private Activity act = null;
	RelativeLayout mainLayout;
	RelativeLayout childLayout;
	private float smallestWidth = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The activity from Globals is used for the user-id lookup, the popup, screen metrics and
		// the system UI flags, so later calls depend on it.
		act = Globals.getInstance().getData();
		RequestParams params = new RequestParams();
		params.put("do", "EventButton.show");
		params.put("os", "android");
		params.put("userID", FileUtils.getLastestSupport(act, "userId"));
		if (isCall == false) {
			// On failure nothing is created, so the button stays hidden for this service instance.
			M6_HTTPModel.doPost(Constants.getURL(getApplicationContext()), params, new M6_HTTPListener() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					isCall = true;
					String arr = new String(responseBody);

					JSONObject json;
					try {
						json = new JSONObject(arr);

						System.out.println(json);

						// getString throws if any of the three keys is missing; the catch below
						// then logs it and no button is created. Only the exact string "true"
						// counts as true.
						String show = json.getString("show");
						String reddot = json.getString("reddot");
						String notify = json.getString("notify");
						if (show.equals("true")) {
							showButton = true;
							if (reddot.equals("true")) {
								redDot = true;
							}

							urlButton = notify;
							if (!destroyed) {
								CreateFloatButton();
							}
							isCall = true;
						}

					} catch (Exception e) {
						Log.e("VngEventButton", "Event button response not handled", e);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		}
	}

	/**
	 * Adds each button's height and its left and right padding; with no buttons the result is 0.
	 */
	public int getSumHeight() {
		int sum = 0;
		for (View object : buttons) {
			sum += object.getHeight() + object.getPaddingRight() + object.getPaddingLeft();
		}
		return sum;
	}

	public int getSumHeight2() {
		int sum = 0;
		int firstOb = 0;
		for (View object : buttons) {
			sum += object.getHeight();
			if (firstOb == 0) {
				firstOb = object.getPaddingRight();
			}

		}
		return sum;
	}

	/**
	 * Returns the first button's height plus its right margin. The cast in getMarginRight holds
	 * because the buttons sit in a RelativeLayout; an empty list throws IndexOutOfBoundsException.
	 */
	public int getSumWidth() {
		View firstView = buttons.get(0);
		return (buttons.get(0).getHeight()) + getMarginRight(firstView);
	}

	public int getSumWidth1() {
		int smallestWidth = 0;
		if (this.smallestWidth > 720) {
			smallestWidth = 0;
		} else if (this.smallestWidth > 600) {
			smallestWidth = 0;
		} else {
			smallestWidth = 0;
		}

		int sum = 0;
		int firstOb = 0;
		for (View object : buttons) {

			sum += object.getWidth();
			if (firstOb == 0) {
				firstOb = object.getWidth() + smallestWidth;
			}

		}
		return sum;
	}

	/**
	 * Slides img1 and img2 back to translation 0 over the given time and clears expand. Example:
	 * 360 dp smallest width gives a 20-pixel gap; with a 100-pixel icon img1 starts at 120 and
	 * img2 at 240.
	 */
	public void comeBackView1(int time) {
		
		int smallestWidth = 0;
		// smallestWidth is 0 until CreateFloatButton reads the display metrics, so before that the
		// 20-pixel branch is taken.
		if (this.smallestWidth > 720) {
			smallestWidth = 10;
		} else if (this.smallestWidth > 600) {
			smallestWidth = 10;
		} else {
			smallestWidth = 20;
		}

		int widthImg = img1.getDrawable().getIntrinsicWidth();
		ObjectAnimator animation1 = ObjectAnimator.ofFloat(img1, "translationX", widthImg + smallestWidth, 0);
		animation1.setDuration(time);
		animation1.start();

		ObjectAnimator animation2 = ObjectAnimator.ofFloat(img2, "translationX", widthImg + smallestWidth * 2 + widthImg, 0);
		animation2.setDuration(time);
		animation2.start();
		expand = false;
	}

	/**
	 * Mirror of comeBackView1: over 350 ms img1 moves right by one icon width plus the gap and
	 * img2 by two widths plus two gaps (120 and 240 in the same example), then sets expand.
	 */
	public void moveView1ByAnimation() {

		int smallestWidth = 0;
		if (this.smallestWidth > 720) {
			smallestWidth = 10;
		} else if (this.smallestWidth > 600) {
			smallestWidth = 10;
		} else {
			smallestWidth = 20;
		}

		int widthImg = img1.getDrawable().getIntrinsicWidth();
		ObjectAnimator animation1 = ObjectAnimator.ofFloat(img1, "translationX", 0, widthImg + smallestWidth);
		animation1.setDuration(350);
		animation1.start();

		ObjectAnimator animation2 = ObjectAnimator.ofFloat(img2, "translationX", 0, smallestWidth * 2 + widthImg + widthImg);
		animation2.setDuration(350);
		animation2.start();
		expand = true;
	}

	private int getMarginLeft(View button) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
		return layoutParams.leftMargin;
	}

	private int getMarginRight(View button) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
		return layoutParams.rightMargin;
	}

	/**
	 * Builds two overlay windows: the visible RelativeLayout holding the buttons, and a zero-sized
	 * helper view. TYPE_SYSTEM_ALERT needs the overlay permission; FLAG_NOT_FOCUSABLE leaves key
	 * input with the app underneath and FLAG_NOT_TOUCH_MODAL lets touches outside the window pass
	 * through.
	 */
	private void CreateFloatButton() {

		System.out.println("Starting create event button");

		// Create the layout param for the window (overlayed button)
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);

		// set graviti default
		params.gravity = Gravity.RIGHT;
		// Main Layout of PopuWindows
		mainLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mainParams.addRule(RelativeLayout.ALIGN_BOTTOM, -1);

		// this layout holds the three buttons
		childLayout = new RelativeLayout(this);
		// Layout params for children.
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// First Button
		img1 = new ImageButton(this);
		img1.setImageResource(R.drawable.button_web);
		img1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		img1.setOnClickListener(this);
		// These ids are the cases that onClick switches on.
		img1.setId(1001);
		buttons.add(img1);
		childLayout.addView(img1, childParams);

		// Second Button
		img2 = new ImageButton(this);
		img2.setImageResource(R.drawable.button_cs);
		img2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		img2.setOnClickListener(this);
		img2.setId(1002);
		buttons.add(img2);
		childLayout.addView(img2, childParams);

		// Three Button
		img3 = new ImageButton(this);
		img3.setImageResource(R.drawable.button_first);
		img3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		img3.setOnClickListener(this);
		img3.setId(1003);
		buttons.add(img3);
		childLayout.addView(img3, childParams);

		mainLayout.addView(childLayout, mainParams);

		wm.addView(mainLayout, params);

		// Transparent zero-sized helper view
		topLeftView = new View(this);

		WindowManager.LayoutParams topLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);
		// The helper view is 0 by 0 and only carries FLAG_WATCH_OUTSIDE_TOUCH.
		topLeftParams.gravity = Gravity.RIGHT;
		topLeftParams.format = PixelFormat.TRANSLUCENT;
		topLeftParams.width = 0;
		topLeftParams.height = 0;
		topLeftView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		wm.addView(topLeftView, topLeftParams);
		// This copies the reference, not the list, so buttondefault and buttons are one list
		// object; the click handlers pass it on through that name.
		buttondefault = buttons;
		// Dims the buttons as soon as they appear; this needs all three buttons already added,
		// since it reads index 2.
		configureButtonContentChangeInvisible();
		width = childLayout.getWidth();

		System.out.println("Ending of creating event button");
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float widthPixels = metrics.widthPixels;
			float heightPixels = metrics.heightPixels;
			float density = metrics.density;

			// The smaller screen side in dp, e.g. 1080 by 1920 pixels at density 3 gives min(360,
			// 640) = 360. If this throws, smallestWidth stays 0.
			smallestWidth = Math.min(widthPixels / density, heightPixels / density);
		}catch (Exception e){}
	}

	public void expand(Listener listener, int offset) {

		setCollapsed(false);
		expandContainer(listener);

	}

	/**
	 * Resizes childLayout toward its current width and the summed button heights from
	 * getSumHeight2, then reports through the listener.
	 */
	private void expandContainer(final Listener listener) {
		float endWidth = childLayout.getWidth();
		float endHeight = getSumHeight2();
		System.out.println(endHeight + "fdfdfd" + endWidth + "");
		ResizeAnimation resizeAnimation = createResizeAnimation(endHeight, getContainerAnimationInterpolator(), endWidth, listener);
		childLayout.startAnimation(resizeAnimation);
	}

	/**
	 * Resizes childLayout toward the first button's measured width and height, then forwards
	 * completion to the caller's listener.
	 */
	private void collapseContainer(final Listener listener) {
		float endWidth = getFirstItemWidth();
		float endHeight = getFirstItemHeight();
		ResizeAnimation resizeAnimation = createResizeAnimation(endWidth, getContainerAnimationInterpolator(), endHeight, new Listener() {

			@Override
			public void onAnimationFinished() {
				listener.onAnimationFinished();
			}
		});

		childLayout.startAnimation(resizeAnimation);
	}

	private ResizeAnimation createResizeAnimation(float endWidth, Interpolator gravityCompat, float endHeight, final Listener listener) {
		ResizeAnimation resizeAnimation = new ResizeAnimation(childLayout, endWidth, endHeight);
		resizeAnimation.setInterpolator(gravityCompat);
		// With duration 0 the resize takes effect at once; the listener still fires from
		// onAnimationEnd.
		resizeAnimation.setDuration(0);
		resizeAnimation.setAnimationListener(new AbstractAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onAnimationFinished();
			}
		});
		return resizeAnimation;
	}

	private void changeButtonsVisibility(int visibility) {
		// With hideFirstItemOnCollapse at its default false, every button except the last gets the
		// new visibility.
		int numberOfButtons = hideFirstItemOnCollapse ? buttons.size() : buttons.size() - 1;
		for (int index = 0; index < numberOfButtons; index++) {
			buttons.get(index).setVisibility(visibility);
		}
	}

	private Interpolator getContainerAnimationInterpolator() {
		// No attribute set is given, so the styled attribute comes from the context theme; without
		// it the decelerate interpolator is used. The TypedArray is recycled before the
		// interpolator is loaded.
		TypedArray attributes = getBaseContext().obtainStyledAttributes(null, R.styleable.expandable_selector);

		final int defaultValue = android.R.anim.decelerate_interpolator;
		int id = attributes.getResourceId(R.styleable.expandable_selector_container_interpolator, defaultValue);
		attributes.recycle();
		return AnimationUtils.loadInterpolator(childLayout.getContext(), id);
	}

	/**
	 * Returns only the measured height; the margins it reads do not change the result.
	 */
	private float getFirstItemHeight() {
		View firstItem = buttons.get(0);
		int height = firstItem.getHeight();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstItem.getLayoutParams();
		int marginTop = layoutParams.topMargin;
		int marginBottom = layoutParams.bottomMargin;
		return height;
	}

	/**
	 * Returns the measured width, although the local is called height.
	 */
	private float getFirstItemWidth() {
		View firstItem = buttons.get(0);
		int height = firstItem.getWidth();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstItem.getLayoutParams();
		int marginTop = layoutParams.topMargin;
		int marginBottom = layoutParams.bottomMargin;
		return height;
	}

	private void setCollapsed(boolean isCollapsed) {
		this.isCollapsed = isCollapsed;
	}

	public void VNGButtonShow(Activity act, int a) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {

		// Any click first restores full opacity on every button, undoing the dimming.
		configureButtonContentChangeVisible();
		// The popup is opened once and isShowPopup stays true until a touch on it dismisses it.
		if (!isShowPopup) {

			Point p = new Point(0, 0);
			showPopup(act, p);
		}

		switch (v.getId()) {
		case 1001:

			// Hiding every button, including the toggle, before showing the next screen; the same
			// list is handed to GrossPromotion2 so it has the buttons.
			for (int i = 0; i < buttons.size(); i++) {
				ImageButton bttn = buttons.get(i);
				bttn.setAlpha(0);
				bttn.setVisibility(View.INVISIBLE);
			}

			ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
			GrossPromotion2.show(act, urlButton, buttondefault);
			break;
		case 1002:

			for (int i = 0; i < buttons.size(); i++) {
				ImageButton bttn = buttons.get(i);
				bttn.setAlpha(0);
				bttn.setVisibility(View.INVISIBLE);
			}

			CustomerSupport2.show(act, "", "", "", "", "", buttondefault);
			break;
		case 1003:

			// isCollapsed picks the direction: collapsed slides the buttons out and expands,
			// otherwise they slide back, collapse, and the dimming timer starts. Both paths toggle
			// immersive mode when the resize finishes.
			if (isCollapsed) {
				moveView1ByAnimation();
				configureButtonContentChangeVisible();
				expandContainer(new Listener() {

					@Override
					public void onAnimationFinished() {
						toggleHideyBar();
					}

				});
				isCollapsed = false;
			} else {
				comeBackView1(100);
				collapseContainer(new Listener() {

					@Override
					public void onAnimationFinished() {

						toggleHideyBar();

					}

				});
				isCollapsed = true;
				InvisibleEventButton();
			}

			break;
		default:
			break;
		}

	}

	private void InvisibleEventButton() {

		// Waits five seconds; ticks every second do nothing.
		new CountDownTimer(5 * 1000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				// Dims only if nothing expanded the buttons during the wait, checked through
				// expand.
				if (!expand) {
					configureButtonContentChangeInvisible();
				}
			}
		}.start();

	}
	


	/**
	 * All buttons except the last drop to alpha 0.1. The toggle button (index 2) fades from 1.0 to
	 * 0.2 over 1 ms and then its alpha is set to 0.5 at the end of the animation.
	 */
	private void configureButtonContentChangeInvisible() {
		
		for (int i = 0; i < buttons.size()-1; i++) {
			ImageButton bttn = buttons.get(i);

			bttn.setAlpha((float) 0.1);
		}
		ImageButton bttn = buttons.get(2);

		AlphaAnimation fade = new AlphaAnimation(1.0f, 0.2f);
		fade.setDuration(1);
		fade.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bttn.setAlpha((float) 0.5);
			}

		});
		bttn.startAnimation(fade);
	}

	private void configureButtonContentChangeVisible() {
		
		// Restores alpha 1 on every button, the toggle included.
		for (int i = 0; i < buttons.size(); i++) {
			ImageButton bttn = buttons.get(i);

			bttn.setAlpha(1f);
		}

	}

	Point p = new Point(0, 0);
	/**
	 * True while img1 and img2 are slid out: set by moveView1ByAnimation, cleared by
	 * comeBackView1.
	 */
	private boolean expand = false;

	/**
	 * Shows a focusable 100 by 100 popup at (1, 1) over the activity; outside touches reach it,
	 * and the touch interceptor below takes every touch.
	 */
	private void showPopup(final Activity context, Point p) {
		isShowPopup = true;

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
		View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(100);
		popup.setHeight(100);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Some offset to align the popup a bit to the right, and a bit down,
		// relative to button's position.
		int OFFSET_X = p.x + 1;
		int OFFSET_Y = p.y + 1;

		// Displaying the popup at the specified location, + offsets.
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);

		// Close the popup on touch down and collapse the buttons if expanded.
		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The first touch down closes the popup and, if the buttons are expanded, slides
				// them back, collapses the container and starts the dimming timer.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					isShowPopup = false;
					popup.dismiss();
					
					if (isCollapsed == false) {
						comeBackView1(100);
						collapseContainer(new Listener() {

							@Override
							public void onAnimationFinished() {

							}

						});
						isCollapsed = true;
						InvisibleEventButton();
					}

				}
				// Every touch is consumed
				return true;
			}
		});

	}

	/**
	 * XOR flips each flag, so a call with none of them set turns on hide-navigation, fullscreen
	 * and immersive-sticky (API 18 and up), and the next call clears them again. The immersive
	 * check only chooses which log line is written.
	 */
	public void toggleHideyBar() {

		// The UI options currently enabled are represented by a bitfield.
		// getSystemUiVisibility() gives us that bitfield.
		int uiOptions = act.getWindow().getDecorView().getSystemUiVisibility();
		int newUiOptions = uiOptions;
		boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
		if (isImmersiveModeEnabled) {
			Log.i("test", "Turning immersive mode mode off. ");
		} else {
			Log.i("test", "Turning immersive mode mode on.");
		}

		// Navigation bar hiding: Backwards compatible to ICS.

		if (Build.VERSION.SDK_INT >= 14) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}

		// Status bar hiding: Backwards compatible to Jellybean
		if (Build.VERSION.SDK_INT >= 16) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		if (Build.VERSION.SDK_INT >= 18) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		act.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Set first so that a response arriving later does not create the overlay.
		destroyed = true;
		if (overlayedButton != null) {
			wm.removeView(overlayedButton);
			wm.removeView(topLeftView);
			overlayedButton = null;
			topLeftView = null;
		}
		// mainLayout is only non-null once CreateFloatButton has run, so a service destroyed
		// before a successful response removes nothing here.
		if (mainLayout != null) {
			mainLayout.removeView(childLayout);
			wm.removeView(mainLayout);
			mainLayout = null;
			wm.removeView(topLeftView);
			topLeftView = null;
		}

	}
}
