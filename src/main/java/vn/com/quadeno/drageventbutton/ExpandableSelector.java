/*
 * Shows a stack of buttons, one per ExpandableItem, inside a FrameLayout, and uses the
 * last-created button as a draggable floating handle that expands or collapses the rest through
 * ExpandableSelectorAnimator. A showExpandableItems variant validates the list, removes the old
 * buttons, inflates new ones from the last item to the first so item 0 ends up last in buttons and
 * on top, and then wires the touch and click listeners. On the handle, a touch that moves less
 * than 5 px is a tap, which expands the selector or reports a click. A longer touch is a drag,
 * which collapses the selector, moves every button with the finger, and on release snaps the
 * handle to the nearest screen edge with a decaying bounce. The final margins are written back
 * into item 0, so the next render places the handle there.
 */
package vn.com.quadeno.drageventbutton;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.quadeno.common.Utils;
import vn.com.quadeno.drageventbutton.animation.ExpandableSelectorAnimator;

public class ExpandableSelector extends FrameLayout {

    /**
     * Duration used when the styled attribute expandable_selector_animation_duration is absent.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 200;

    /**
     * Items currently shown; setExpandableItems replaces it with a copy and reset empties it.
     */
    private List<ExpandableItem> expandableItems;
    private ExpandableSelectorAnimator expandableSelectorAnimator;
    /**
     * Buttons in creation order: index 0 holds the last item and the final index holds item 0,
     * which is the draggable handle.
     */
    private List<View> buttons;
    private ExpandableSelectorListener listener;
    private boolean hideBackgroundIfCollapsed;
    private Drawable expandedBackground;
    /**
     * Set to dp(50) in each constructor, so it depends on the static density at construction time.
     */
    private int DELTA = 0;
    /**
     * Screen size from Utils.getDisplayMetrics1, used as the bounds for clamping and edge
     * snapping.
     */
    private Point szWindow = null;
    /**
     * Scale factor read by dp; it starts at 1 and, being public static, is shared by every
     * instance.
     */
    public static float density = 1;
    /**
     * One shared params object that is reused for every drag relayout and handed to click
     * listeners; it starts as WRAP_CONTENT, and its width and height are later overwritten with
     * the button size.
     */
    private FrameLayout.LayoutParams params;
    private OnExpandableItemClickListener clickListener;
    private Context mContext;
    private boolean isFirstTime = true;
    /**
     * Set to true when a Glide image load for a button completes.
     */
    private boolean isOK = false;

    {
        // The instance initializer runs right after the super constructor returns, so both lists
        // exist before initializeView or any render code touches them.
        expandableItems = Collections.emptyList();
        buttons = new ArrayList<>();
    }

    /**
     * Chains into the two-argument and then the three-argument constructor; the field setup
     * repeats at each level with the same values.
     */
    public ExpandableSelector(Context context) {
        this(context, null);
        mContext = context;
        params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        DELTA = dp(50);
        szWindow = Utils.getDisplayMetrics1(mContext);
    }

    public ExpandableSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        DELTA = dp(50);
        szWindow = Utils.getDisplayMetrics1(mContext);

    }

    /**
     * initializeView reads the styled attributes and builds the animator, which every expand,
     * collapse and render call relies on.
     */
    public ExpandableSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(attrs);
        mContext = context;
        params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        DELTA = dp(50);
        szWindow = Utils.getDisplayMetrics1(mContext);
    }

    /**
     * Performs the same setup as the three-argument constructor.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ExpandableSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initializeView(attrs);
        mContext = context;
        params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        DELTA = dp(50);
        szWindow = Utils.getDisplayMetrics1(mContext);
    }

    /***
     * Hàm tính giá trị dao động tắt dần cho hiệu ứng bounce, scale là biên độ ban đầu.
     **/
    private double bounceValue(long step, long scale) {
        // At step 0 this returns scale exactly. With scale 100, step 20 gives 100 × e^-1.1 ×
        // cos(0.6) ≈ 27.5, and by step 50 the value is below 1, so most of the motion happens
        // early in the roughly 250 steps a timer produces.
        double value = scale * Math.exp(-0.055 * step) * Math.cos(0.03 * step);
        return value;
    }

    /**
     * When the layout holds more children than there are items, calls bringToFront on child
     * indices from 0 up to that surplus minus one. Each call moves that child to the end of the
     * child order, so each later pick is made against the reordered list.
     */
    private void bringChildsToFront(List<ExpandableItem> expandableItems) {
        int numberOfChildren = getChildCount();
        int numberOfExpandableItems = expandableItems.size();

        if (numberOfChildren > numberOfExpandableItems) {
            for (int i = 0; i < numberOfChildren - numberOfExpandableItems; i++) {
                View view = getChildAt(i);
                view.bringToFront();
            }
        }
    }

    /****
     * Đặt vị trí ban đầu của nút theo gravity khi chưa có margin lưu sẵn.
     * */

    private void changeGravityToBottomCenterHorizontal(View view, int gravity) {

        // The button size dimension, used as both the width and the height of the button when
        // computing its position.
        int width = (int) mContext.getResources().getDimension(R.dimen.vng_event_button);

        // Save the screen size
        Point point = Utils.getDisplayMetrics(mContext);
        // Only these exact gravity combinations match; any other value leaves the margins
        // untouched. Example: with a screen 1080 px wide and a width of 150, TOP|CENTER_HORIZONTAL
        // gives leftMargin (1080 − 150) / 2 = 465.
        if (gravity == (Gravity.LEFT | Gravity.TOP)) {
            ((LayoutParams) view.getLayoutParams()).leftMargin = 0;
            ((LayoutParams) view.getLayoutParams()).topMargin = 0;

        } else if (gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
            ((LayoutParams) view.getLayoutParams()).leftMargin = (int) ((point.x - width) / 2);
            ((LayoutParams) view.getLayoutParams()).topMargin = 0;

        } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
            ((LayoutParams) view.getLayoutParams()).leftMargin = point.x - width;
            ((LayoutParams) view.getLayoutParams()).topMargin = 0;

        } else if (gravity == (Gravity.RIGHT | Gravity.CENTER_VERTICAL)) {
            ((LayoutParams) view.getLayoutParams()).leftMargin = point.x - width;
            ((LayoutParams) view.getLayoutParams()).topMargin = (int) ((point.y - width) / 2);

        } else if (gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {
            ((LayoutParams) view.getLayoutParams()).leftMargin = 0;
            ((LayoutParams) view.getLayoutParams()).topMargin = (int) ((point.y - width) / 2);

        } else if (gravity == (Gravity.LEFT | Gravity.BOTTOM)) {
            ((LayoutParams) view.getLayoutParams()).leftMargin = 0;
            ((LayoutParams) view.getLayoutParams()).topMargin = point.y - width;

        } else if (gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
            ((LayoutParams) view.getLayoutParams()).leftMargin = (int) ((point.x - width) / 2);
            ((LayoutParams) view.getLayoutParams()).topMargin = point.y - width;

        } else if (gravity == (Gravity.BOTTOM | Gravity.RIGHT)) {
            ((LayoutParams) view.getLayoutParams()).leftMargin = point.x - width;
            ((LayoutParams) view.getLayoutParams()).topMargin = point.y - width;
        }
    }

    // Hàm trả về chiều cao của notification bar

    private int getStatusBarHeight() {
        // Multiplies 25 by the display density and rounds up: density 2.0 gives 50 and density 1.5
        // gives 37.5, which becomes 38.
        return (int) Math.ceil(25 * mContext.getResources().getDisplayMetrics().density);
    }

    private boolean hasListenerConfigured() {
        return listener != null;
    }

    /**
     * Does nothing to the handle unless there are at least two buttons. In that case the last
     * button gets the drag-and-tap touch listener, and every other button gets a click listener
     * that reports its item index.
     */
    private void hookListeners(final int gravity) {
        final int numberOfButtons = buttons.size();
        if(numberOfButtons>1){
            // The last button renders item 0, which initializeButton makes the only visible
            // button.
            buttons.get(numberOfButtons-1).setOnTouchListener(new OnTouchListener() {

                // These fields record the handle's margins and the raw touch point at ACTION_DOWN;
                // y_cord_Destination keeps the top margin computed on the latest move for use at
                // release.
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private int y_cord_Destination;


                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Copies the handle's margins into the shared params and applies them
                            // to every button, so the whole stack sits at the handle before it
                            // moves.
                            initialX = ((LayoutParams) (buttons.get(numberOfButtons-1)).getLayoutParams()).leftMargin;
                            initialY = ((LayoutParams) (buttons.get(numberOfButtons-1)).getLayoutParams()).topMargin;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();

                            params.leftMargin = initialX;
                            params.topMargin = initialY;

                            for (int i = 0; i < numberOfButtons; i++) {
                                updateViewLayout(buttons.get(i), params);
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            // Displacement between the down point and the release point.
                            int Xdiff = (int) (event.getRawX() - initialTouchX);
                            int Ydiff = (int) (event.getRawY() - initialTouchY);

                            /****
                             * KIỂM TRA CÁCH QUÃNG ĐI KHỞI TẠO VÀ KẾT THÚC ĐỂ BIẾT SỰ KIỆN
                             * LÀ CLICK HAY KÉO THẢ
                             **/
                            if (Math.sqrt(Xdiff * Xdiff + Ydiff * Ydiff) < 5) {

                                // Reached when the distance is under 5 px, which counts as a tap;
                                // for example, dx 3 and dy 3 give √18 ≈ 4.24.
                                if (isCollapsed()) {
                                    // Snaps the handle to the nearest edge without animation, then
                                    // chooses the code passed to expand: 3 when X lies within one
                                    // handle width of the right edge, 4 for the TOP or BOTTOM with
                                    // CENTER_HORIZONTAL gravity, and 5 otherwise.
                                    resetPositionNoAnimation(X, Y);
                                    // Example: with szWindow.x 1080 and a handle width of 150, a
                                    // tap at X 900 passes (900 ≤ 930), while a tap at X 1000
                                    // chooses code 3.
                                    if (X <= szWindow.x - (buttons.get(numberOfButtons-1)).getWidth()) {
                                        if (_gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                                                || _gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL))
                                            expand(4);
                                        else
                                            expand(5);
                                    } else {
                                        expand(3);
                                    }
                                } else {
                                    // A tap while expanded restacks every button at params and
                                    // then reports position 0, the handle's item, together with
                                    // the shared params.
                                    for (int i = 0; i < numberOfButtons; i++) {
                                        updateViewLayout(buttons.get(i), params);
                                    }

                                    notifyButtonClicked(0, v, params);
                                }

                                return true;
                            } else {    // drag!

                                if(isFirstTime){
                                    isFirstTime = false;
                                }

                                {
                                    // Clamps the top margin from the last move into 0 to
                                    // szWindow.y − height; for example, a height of 150, a screen
                                    // 1920 high and a destination of 1850 give 1770.
                                    if (y_cord_Destination < 0) {
                                        y_cord_Destination = 0;
                                    } else if (y_cord_Destination + (buttons.get(numberOfButtons-1)).getHeight() > szWindow.y) {
                                        y_cord_Destination = szWindow.y - (buttons.get(numberOfButtons-1)).getHeight();
                                    }

                                    // params takes the handle's size and the clamped top margin
                                    // before resetPosition picks an edge.
                                    params.width = buttons.get(numberOfButtons-1).getWidth();
                                    params.height = buttons.get(numberOfButtons-1).getHeight();
                                    params.topMargin = y_cord_Destination;
                                    // The edge is chosen from the raw release coordinates X and Y,
                                    // not from the margins.
                                    resetPosition(X, Y);
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Movement past 2 px collapses an expanded selector, so dragging
                            // starts by folding the items in; this threshold is lower than the 5
                            // px used to detect a tap.
                            int Xdiff1 = (int) (event.getRawX() - initialTouchX);
                            int Ydiff1 = (int) (event.getRawY() - initialTouchY);

                            if (Math.sqrt(Xdiff1 * Xdiff1 + Ydiff1 * Ydiff1) > 2) {
                                if(!isCollapsed()){
                                    collapse();
                                }
                            }

                            // The new margins are the down-time margins plus the finger delta; for
                            // example, initialX 100 and a move of +40 give 140.
                            params.leftMargin = initialX + (int) (event.getRawX() - initialTouchX);
                            params.topMargin = initialY + (int) (event.getRawY() - initialTouchY);
                            // Stored without clamping; ACTION_UP clamps it.
                            y_cord_Destination = initialY + (int) (event.getRawY() - initialTouchY);

                            params.width = buttons.get(numberOfButtons-1).getWidth();
                            params.height = buttons.get(numberOfButtons-1).getHeight();

                            // Every button follows the finger with the same params, and any
                            // exception from the relayout is ignored, so the move handler still
                            // returns true.
                            try {
                                for (int i = 0; i < numberOfButtons; i++) {
                                    updateViewLayout(buttons.get(i), params);
                                }

                            } catch (Exception e) {
                            }
                            return true;
                    }
                    // Actions other than down, up and move are not consumed.
                    return false;
                }
            });
            // Adds the handle again with the shared params; ViewGroup throws when a view already
            // has a parent, and the catch absorbs that.
            try {
                addView(buttons.get(numberOfButtons-1), params);
            } catch (Exception e) {
            }
        }

        // Button k shows item (n − 1 − k), so the reported position is the item index; for
        // example, with 4 buttons, k = 0 reports 3 and k = 2 reports 1.
        for (int k = 0; k < numberOfButtons-1; k++) {
            final int buttonPosition = k;
            buttons.get(k).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int reversePosition = (numberOfButtons-1) - buttonPosition;
                    notifyButtonClicked(reversePosition, v, params);
                }
            });
        }
    }

    /**
     * Reads the duration and three interpolator ids, each with a default, and builds the animator;
     * this must run before initializeHideFirstItemOnCollapse, which configures that animator.
     */
    private void initializeAnimationDuration(TypedArray typedArray) {
        int animationDuration =
                typedArray.getInteger(R.styleable.expandable_selector_animation_duration, DEFAULT_ANIMATION_DURATION);
        int expandInterpolatorResId = typedArray.getResourceId(R.styleable.expandable_selector_expand_interpolator,
                android.R.anim.accelerate_interpolator);
        int collapseInterpolatorResId = typedArray.getResourceId(R.styleable.expandable_selector_collapse_interpolator,
                android.R.anim.decelerate_interpolator);
        int containerInterpolatorResId = typedArray.getResourceId(R.styleable.expandable_selector_container_interpolator,
                android.R.anim.decelerate_interpolator);

        expandableSelectorAnimator = new ExpandableSelectorAnimator(this, animationDuration, expandInterpolatorResId,
                collapseInterpolatorResId, containerInterpolatorResId);
    }


    /**
     * Inflating with this as the parent but without attaching gives FrameLayout.LayoutParams,
     * which the casts below depend on. Titled items get the Button layout and others get the
     * ImageButton layout, and only position 0 starts visible.
     */
    private View initializeButton(int gra, int position) {
        ExpandableItem expandableItem = expandableItems.get(position);
        View view;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (expandableItem.hasTitle()) {
            view = inflater.inflate(R.layout.expandable_item_button, this, false);
        } else {
            view = inflater.inflate(R.layout.expandable_item_image_button, this, false);
        }

        int visibility = position == 0 ? View.VISIBLE : View.INVISIBLE;

        view.setVisibility(visibility);
        ((LayoutParams)view.getLayoutParams()).leftMargin = expandableItem.getLeftMargin();
        ((LayoutParams)view.getLayoutParams()).topMargin = expandableItem.getTopMargin();

        // A saved position of exactly (0, 0) cannot be told apart from no saved position, so a
        // top-left handle is placed again from the gravity.
        if( ((LayoutParams)view.getLayoutParams()).topMargin == 0 && ((LayoutParams)view.getLayoutParams()).leftMargin == 0) {
            changeGravityToBottomCenterHorizontal(view, gra);
        }
        return view;
    }

    /**
     * Background content is applied only when the item has a background id. The first item uses
     * that resource directly, and the others load their image URL, or the reddot URL when isReddot
     * is set, through Glide at the fixed button size. On success the bitmap replaces the image,
     * the padding and background are cleared, the item flag is set and isOK is set. The casts to
     * ImageView need the image-button layout.
     */
    private void configureButtonContent(final View button, final ExpandableItem expandableItem) {
        if (expandableItem.hasBackgroundId()) {
            int backgroundId = expandableItem.getBackgroundId();
            if(expandableItem.getIsFirst()) {
                button.setBackgroundResource(backgroundId);
            }else {
                if(!expandableItem.isReddot()) {
                    Glide.with(mContext).load(expandableItem.getUrlImage()).asBitmap()
                            .override((int) getResources().getDimension(R.dimen.vng_event_button), (int) getResources().getDimension(R.dimen.vng_event_button))
                            .placeholder(R.drawable.button_web).error(R.drawable.button_web).centerCrop().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                            ((ImageView) button).setImageBitmap(bitmap);
                            ((ImageView) button).setPadding(0, 0, 0, 0);
                            button.setBackgroundColor(Color.TRANSPARENT);
                            expandableItem.setLoadedFailed(true);
                            isOK = true;
                        }
                    });
                }else {
                    Glide.with(mContext).load(expandableItem.getUrlImageReddot()).asBitmap()
                            .override((int) getResources().getDimension(R.dimen.vng_event_button), (int) getResources().getDimension(R.dimen.vng_event_button))
                            .placeholder(R.drawable.button_web).error(R.drawable.button_web).centerCrop().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                            ((ImageView) button).setImageBitmap(bitmap);
                            ((ImageView) button).setPadding(0, 0, 0, 0);
                            button.setBackgroundColor(Color.TRANSPARENT);
                            expandableItem.setLoadedFailed(true);
                            isOK = true;
                        }
                    });
                }
                // Runs right after the load starts. Unless Glide delivered the bitmap
                // synchronously, for example from its memory cache, or an earlier load already set
                // the flag, the button_web background is shown until the bitmap arrives.
                if(!expandableItem.getIsFirst()  && !expandableItem.isLoadedFailed()) {
                    button.setBackgroundResource(R.drawable.button_web);
                }
            }
        }

        // Only titled items get the Button layout in initializeButton, so this cast matches.
        if (expandableItem.hasTitle()) {
            String title = expandableItem.getTitle();

            ((Button) button).setText(title);
        }

        // Requires the item to have no title, because only untitled items are inflated as
        // ImageButton.
        if (expandableItem.hasResourceId()) {
            // Nút dạng ImageButton hiển thị resourceId tương ứng
            ((ImageButton) button).setImageResource(expandableItem.getResourceId());
        }
    }

    /**
     * Dims every non-handle button to 0.1 alpha and fades the handle from 1 to 0.5 over 500 ms.
     * Setting alpha 0.5 in onAnimationEnd keeps the faded look after the view animation ends.
     * Every button must be an ImageButton, and an empty buttons list fails at get(-1).
     */
    @SuppressLint("NewApi")
    private void configureButtonContentChangeInvisible() {
        ImageButton imageButton;

        for (int k = 0; k < buttons.size() - 1; k++) {
            imageButton = (ImageButton) buttons.get(k);
            imageButton.setAlpha((float) 0.1);
        }
        imageButton = (ImageButton) buttons.get(buttons.size() - 1);

        final ImageButton finalImageButton = imageButton;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finalImageButton.setAlpha((float) 0.5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageButton.startAnimation(alphaAnimation);

    }

    /**
     * Restores full opacity on every button; every button must be an ImageButton.
     */
    @SuppressLint("NewApi")
    private void configureButtonContentChangeVisible() {
        ImageButton imageButton;
        for (int k = 0; k < buttons.size(); k++) {
            imageButton = (ImageButton) buttons.get(k);
            imageButton.setAlpha((float) 1.0);
        }
    }

    /**
     * The background present at construction becomes the expanded background that updateBackground
     * puts back.
     */
    private void initializeHideBackgroundIfCollapsed(TypedArray typedArray) {
        hideBackgroundIfCollapsed =
                typedArray.getBoolean(R.styleable.expandable_selector_hide_background_if_collapsed, false);
        expandedBackground = getBackground();
        updateBackground();
    }

    /**
     * Needs the animator that initializeAnimationDuration has already built.
     */
    private void initializeHideFirstItemOnCollapse(TypedArray typedArray) {
        boolean hideFirstItemOnCollapse =
                typedArray.getBoolean(R.styleable.expandable_selector_hide_first_item_on_collapse, false);

        expandableSelectorAnimator.setHideFirstItemOnCollapse(hideFirstItemOnCollapse);
    }

    /**
     * The order matters: the animator is built first because initializeHideFirstItemOnCollapse
     * configures it, and the TypedArray is recycled only after all three reads.
     */
    private void initializeView(AttributeSet attrs) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.expandable_selector);
        initializeAnimationDuration(typedArray);
        initializeHideBackgroundIfCollapsed(typedArray);
        initializeHideFirstItemOnCollapse(typedArray);
        typedArray.recycle();
    }

    /**
     * start is the raw release Y. A CountDownTimer(500, 5) passes the remaining milliseconds t, so
     * step = (500 − t) / 2 runs from 0 to about 250. Example: with a screen 1920 high, a handle
     * 150 high and start 1500, the first tick sets the top to 1920 + 1500 − 150 = 3270, and later
     * ticks oscillate in toward 1770.
     */
    private void moveToBottom(int start) {
        int target = szWindow.y;
        final int numberOfButtons = buttons.size();
        new CountDownTimer(500, 5) {
            // This is the handle's own layout params object, so mutating it and then calling
            // updateViewLayout moves the handle.
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 2;
                mParams.topMargin = target + (int) bounceValue(step, start) - buttons.get(numberOfButtons-1).getHeight();
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
            }

            public void onFinish() {
                mParams.topMargin = target - buttons.get(numberOfButtons-1).getHeight();
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
                // Saving the final margins in item 0 lets a later render restore the handle there
                // through initializeButton.
                expandableItems.get(0).setLeftMargin(mParams.leftMargin);
                expandableItems.get(0).setTopMargin(mParams.topMargin);
            }
        }.start();
    }

    /**
     * Puts the handle flush with the bottom at once and saves its margins into item 0.
     */
    private void moveToBottomNoAnimation(){
        int numberOfButtons = buttons.size();
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

        mParams.topMargin = szWindow.y - buttons.get(numberOfButtons-1).getHeight();
        updateViewLayout(buttons.get(numberOfButtons-1), mParams);
        expandableItems.get(0).setLeftMargin(mParams.leftMargin);
        expandableItems.get(0).setTopMargin(mParams.topMargin);

    }


    /**
     * target is the distance from the release X to the right edge; for example, a screen 1080 wide
     * and X 200 give 880. The left margin starts at −880 and oscillates toward 0.
     */
    private void moveToLeft(int start) {
        int target = szWindow.x - start;
        final int numberOfButtons = buttons.size();
        new CountDownTimer(500, 5) {
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 2;
                mParams.leftMargin = 0 - (int) bounceValue(step, target);
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
            }

            public void onFinish() {
                mParams.leftMargin = 0;
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
                expandableItems.get(0).setLeftMargin(mParams.leftMargin);
                expandableItems.get(0).setTopMargin(mParams.topMargin);
            }
        }.start();
    }

    /**
     * Pins the handle to the bottom-left corner and saves its margins into item 0.
     */
    private void moveToLeftBottomNoAnimation(){
        int numberOfButtons = buttons.size();
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();
        mParams.leftMargin = 0;
        mParams.topMargin = szWindow.y - buttons.get(numberOfButtons-1).getHeight();
        updateViewLayout(buttons.get(numberOfButtons-1), mParams);

        expandableItems.get(0).setLeftMargin(mParams.leftMargin);
        expandableItems.get(0).setTopMargin(mParams.topMargin);

    }

    private void moveToLeftNoAnimation(){
        int numberOfButtons = buttons.size();
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();
        mParams.leftMargin = 0;
        updateViewLayout(buttons.get(numberOfButtons-1), mParams);
        expandableItems.get(0).setLeftMargin(mParams.leftMargin);
        expandableItems.get(0).setTopMargin(mParams.topMargin);
    }


    /**
     * The left margin is the screen width plus the bounce of the release X minus the handle width,
     * settling at szWindow.x − width.
     */
    private void moveToRight(final int start) {
        int target = szWindow.x;
        final int numberOfButtons = buttons.size();
        new CountDownTimer(500, 5) {
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 2;
                mParams.leftMargin = target + (int) bounceValue(step, start) - buttons.get(numberOfButtons-1).getWidth();
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
            }

            public void onFinish() {
                mParams.leftMargin = target - buttons.get(numberOfButtons-1).getWidth();
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
                expandableItems.get(0).setLeftMargin(mParams.leftMargin);
                expandableItems.get(0).setTopMargin(mParams.topMargin);
            }
        }.start();
    }

    private void moveToRightNoAnimation() {
        int numberOfButtons = buttons.size();
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();
        mParams.leftMargin = szWindow.x - buttons.get(numberOfButtons-1).getWidth();
        updateViewLayout(buttons.get(numberOfButtons-1), mParams);
        expandableItems.get(0).setLeftMargin(mParams.leftMargin);
        expandableItems.get(0).setTopMargin(mParams.topMargin);
    }

    /**
     * target is the distance from the release Y to the bottom; the top margin starts at −target
     * and settles at 0.
     */
    private void moveToTop(int start) {
        int target = szWindow.y - start;
        final int numberOfButtons = buttons.size();
        new CountDownTimer(500, 5) {

            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 2;
                mParams.topMargin = 0 - (int) bounceValue(step, target);
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
            }

            public void onFinish() {
                mParams.topMargin = 0;
                updateViewLayout(buttons.get(numberOfButtons-1), mParams);
                expandableItems.get(0).setLeftMargin(mParams.leftMargin);
                expandableItems.get(0).setTopMargin(mParams.topMargin);
            }
        }.start();
    }

    private void moveToTopNoAnimation() {
        int numberOfButtons = buttons.size();
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) buttons.get(numberOfButtons-1).getLayoutParams();
        mParams.topMargin = 0;
        updateViewLayout(buttons.get(numberOfButtons-1), mParams);
        expandableItems.get(0).setLeftMargin(mParams.leftMargin);
        expandableItems.get(0).setTopMargin(mParams.topMargin);
    }


    /**
     * Listeners receive the shared params, which the drag handler keeps mutating.
     */
    private void notifyButtonClicked(int position, View view, LayoutParams params) {
        if (clickListener != null) {
            clickListener.onExpandableItemClickListener(position, view, params);
        }
    }

    private void notifyCollapse() {
        if (hasListenerConfigured()) {
            listener.onCollapse();
        }
    }

    private void notifyCollapsed() {
        if (hasListenerConfigured()) {
            listener.onCollapsed();
        }
    }

    private void notifyExpand() {
        if (hasListenerConfigured()) {
            listener.onExpand();
        }
    }

    private void notifyExpanded() {
        if (hasListenerConfigured()) {
            listener.onExpanded();
        }
    }

    /**
     * Each button is added to the layout and to buttons, registered with the animator, and then
     * given its content; setButtons hands the full list to the animator after the loop.
     */
    private void renderExpandableItems(int gra, boolean isMessageEventInit) {
        int numberOfExpandableItems = expandableItems.size();
        // Tạo từ phần tử cuối để nút đầu tiên nằm trên cùng (first button will be at the top)
        for (int i = numberOfExpandableItems - 1; i >= 0; i--) {
            View button = initializeButton(gra, i);

            addView(button);
            buttons.add(button);
            expandableSelectorAnimator.initializeButton(mContext, button, gra, isMessageEventInit);

            configureButtonContent(button, expandableItems.get(i));
        }

        expandableSelectorAnimator.setButtons(buttons);
    }

    /**
     * The gravity used by the last renderExpandableItems1 or renderExpandableItems2 call; the tap
     * handler reads it to choose the expand code.
     */
    private int _gravity;
    private void renderExpandableItems1(int gra, boolean isMessageEventInit1) {
        int numberOfExpandableItems = expandableItems.size();
        _gravity = gra;
        // Tạo từ phần tử cuối để nút đầu tiên nằm trên cùng (first button will be at the top)
        for (int i = numberOfExpandableItems - 1; i >= 0; i--) {
            View button = initializeButton(gra, i);

            addView(button);
            buttons.add(button);
            // Buttons are registered with the animator only when the flag is true.
            if(isMessageEventInit1) {
                expandableSelectorAnimator.initializeButton(mContext, button, gra, isMessageEventInit1);
            }

            configureButtonContent(button, expandableItems.get(i));

            // The shared params take the fixed button size on every pass.
            params.width = (int) mContext.getResources().getDimension(R.dimen.vng_event_button);
            params.height = (int) mContext.getResources().getDimension(R.dimen.vng_event_button);
            try {
                updateViewLayout(buttons.get(i), params);
            } catch (Exception e) {

            }
        }

        expandableSelectorAnimator.setButtons(buttons);
    }

    private void renderExpandableItems2(int gra, boolean isMessageEventInit) {
        int numberOfExpandableItems = expandableItems.size();
        _gravity = gra;
        // Tạo từ phần tử cuối để nút đầu tiên nằm trên cùng (first button will be at the top)
        for (int i = numberOfExpandableItems - 1; i >= 0; i--) {
            View button = initializeButton(gra, i);

            addView(button);
            buttons.add(button);
            expandableSelectorAnimator.initializeButton(mContext, button, gra, isMessageEventInit);

            configureButtonContent(button, expandableItems.get(i));

            params.width = (int) mContext.getResources().getDimension(R.dimen.vng_event_button);
            params.height = (int) mContext.getResources().getDimension(R.dimen.vng_event_button);
            try {
                updateViewLayout(buttons.get(i), params);
            } catch (Exception e) {

            }
        }
        expandableSelectorAnimator.setButtons(buttons);
    }

    /**
     * Removes every current button from the layout, starts a fresh list and resets the animator,
     * so a new render begins empty.
     */
    private void reset() {
        expandableItems = Collections.emptyList();

        for (View button : buttons) {
            removeView(button);
        }
        buttons = new ArrayList<>();

        expandableSelectorAnimator.reset();
    }

    private void reset(boolean isMessageEventInit) {
        expandableItems = Collections.emptyList();

        for (View button : buttons) {
            removeView(button);
        }
        buttons = new ArrayList<>();

        expandableSelectorAnimator.reset(isMessageEventInit);
    }


    /**
     * Picks the nearest edge within the quadrant of the release point. Example: on a 1080 × 1920
     * screen, (300, 1500) is in the left half and the lower half, and 300 ≤ 1920 − 1500 = 420, so
     * the handle goes left. (900, 400) is in the right half and the upper half, and 1080 − 900 =
     * 180 ≤ 400, so it goes right.
     */
    private void resetPosition(int x_cord, int y_cord) {
        if (x_cord <= szWindow.x / 2) {
            if(y_cord <=szWindow.y / 2) {
                if (x_cord <= y_cord) {
                    moveToLeft(x_cord);
                } else {
                    moveToTop(y_cord);
                }
            }else{
                if (x_cord <=  szWindow.y - y_cord) {
                    moveToLeft(x_cord);
                } else {
                    moveToBottom(y_cord);
                }
            }

        } else if (y_cord <= szWindow.y / 2){
            if(szWindow.x - x_cord <= y_cord) {
                moveToRight(x_cord);
            }else{
                moveToTop(y_cord);
            }
        }else {
            if (szWindow.x-x_cord <= szWindow.y- y_cord) {
                moveToRight(x_cord);
            } else {
                moveToBottom(y_cord);
            }
        }
    }

    // đặt lại vị trí nút theo tọa độ chạm, không có hiệu ứng
    private void resetPositionNoAnimation(int x_cord, int y_cord) {
        // Uses the same quadrant choice as resetPosition, except that in the top-left quadrant an
        // exact tie x == y sends the handle to the bottom-left corner.
        if (x_cord <= szWindow.x / 2) {
            if(y_cord <=szWindow.y / 2) {
                if (x_cord < y_cord) {
                    moveToLeftNoAnimation();
                }else if(x_cord > y_cord) {
                    moveToTopNoAnimation();
                }else {
                    moveToLeftBottomNoAnimation();
                }
            }else{
                if (x_cord <=  szWindow.y - y_cord) {
                    moveToLeftNoAnimation();
                } else {
                    moveToBottomNoAnimation();
                }
            }
        } else if (y_cord <= szWindow.y / 2){
            if(szWindow.x - x_cord <= y_cord) {
                moveToRightNoAnimation();
            }else{
                moveToTopNoAnimation();
            }
        }else{
            if (szWindow.x-x_cord <= szWindow.y- y_cord) {
                moveToRightNoAnimation();
            } else {
                moveToBottomNoAnimation();
            }

        }
    }

    private void setExpandableItems(List<ExpandableItem> expandableItems) {
        // Copying means that later changes to the caller's list do not reach the rendered items.
        this.expandableItems = new ArrayList<>(expandableItems);
    }

    private void updateBackground() {
        // Has no effect unless hide_background_if_collapsed was set in the attributes.
        if (hideBackgroundIfCollapsed) {
            if (isExpanded()) {
                setBackgroundDrawable(expandedBackground);
            } else {
                setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    private void validateExpandableItem(ExpandableItem expandableItem) {
        // Rejects a null item with IllegalArgumentException.
        if (expandableItem == null) {
            throw new IllegalArgumentException("You can't use a null instance of ExpandableItem as parameter.");
        }
    }

    private void validateExpandableItems(List<ExpandableItem> expandableItems) {
        if (expandableItems == null) {
            throw new IllegalArgumentException("The List<ExpandableItem> passed as argument can't be null");
        }
    }

    public void ExpandableItemInVisible() {
        configureButtonContentChangeInvisible();
    }

    public void ExpandableItemVisible() {
        configureButtonContentChangeVisible();
    }

    /**
     * notifyCollapse fires as soon as the animation starts, while notifyCollapsed and the
     * background update wait for the animator's finish callback.
     */
    public void collapse() {
        expandableSelectorAnimator.collapse(
                new ExpandableSelectorAnimator.Listener() {
                    @Override public void onAnimationFinished() {
                        updateBackground();
                        notifyCollapsed();
                    }
                });

        notifyCollapse();
    }

    /**
     * Zero returns 0 directly, and other values are scaled and rounded up: with density 1.5, 50
     * gives 75 and 33 gives 49.5, which becomes 50.
     */
    public int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    /**
     * Sets the shared params to the fixed button size and then starts the animator with the
     * direction code. notifyExpand and the background update run immediately, and notifyExpanded
     * waits for the animation to finish.
     */
    public void expand(int gra) {

        params.width = (int) getResources().getDimension(R.dimen.vng_event_button);
        params.height = (int) getResources().getDimension(R.dimen.vng_event_button);

        expandableSelectorAnimator.expand(mContext,
                new ExpandableSelectorAnimator.Listener() {
                    @Override public void onAnimationFinished() {
                        notifyExpanded();
                    }
                }, gra);

        notifyExpand();
        updateBackground();
    }

    public ExpandableItem getExpandableItem(int index) {
        return expandableItems.get(index);
    }

    public int getSumHeight() {
        return expandableSelectorAnimator.getSumWidth();
    }

    public int getSumWidth() {
        return expandableSelectorAnimator.getSumHeight();
    }

    public boolean isCollapsed() {
        return expandableSelectorAnimator.isCollapsed();
    }

    public boolean isExpanded() {
        return expandableSelectorAnimator.isExpanded();
    }

    public void setExpandableSelectorListener(ExpandableSelectorListener listener) {
        this.listener = listener;
    }

    public void setOnExpandableItemClickListener(OnExpandableItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null list throws before any state changes. After that, the old buttons are removed, the
     * items are copied, the buttons are rendered, the listeners are hooked and the extra children
     * are raised, in that order.
     */
    public void showExpandableItems(List<ExpandableItem> expandableItems, int gra, int hookGra, boolean isMessageEventInit) {
        validateExpandableItems(expandableItems);
        reset();
        setExpandableItems(expandableItems);
        renderExpandableItems(gra, isMessageEventInit);
        // listener click!
        hookListeners(hookGra);
        bringChildsToFront(expandableItems);
    }

    /**
     * Passes the flag to the animator reset and to renderExpandableItems1, which registers buttons
     * with the animator only when the flag is true.
     */
    public void showExpandableItems1(List<ExpandableItem> expandableItems, int gra, int hookGra, boolean isMessageEventInit1) {
        validateExpandableItems(expandableItems);
        reset(isMessageEventInit1);
        setExpandableItems(expandableItems);
        renderExpandableItems1(gra, isMessageEventInit1);
        hookListeners(hookGra);
        bringChildsToFront(expandableItems);
    }

    /**
     * Like showExpandableItems, except that renderExpandableItems2 also records the gravity and
     * sizes the shared params.
     */
    public void showExpandableItems2(List<ExpandableItem> expandableItems, int gra, int hookGra, boolean isMessageEventInit) {
        validateExpandableItems(expandableItems);
        reset();
        setExpandableItems(expandableItems);
        renderExpandableItems2(gra, isMessageEventInit);
        hookListeners(hookGra);
        bringChildsToFront(expandableItems);
    }

}
